package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import co.za.selletec.android.veiw.main.MainActivity;
import co.za.selletec.android.veiw.main.ui.discover.adapter.DiscoverAdapter;
import co.za.selletec.android.veiw.main.ui.discover.adapter.LoadingViewHolder;

public class DiscoverTest extends AppTest {

    /** The listener the layout calls when the user pulls it down. */
    private static SwipeRefreshLayout.OnRefreshListener pullListener(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
    }

    private static RecyclerView grid(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return list != null && list.getLayoutManager() instanceof GridLayoutManager ? list : null;
    }

    @Test
    public void gridLoadsMoreOnScrollAndReloadsOnPull() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.navigation_discover).performClick();
        await("the first page", () -> grid(main) != null && grid(main).getAdapter().getItemCount() == 39);
        RecyclerView grid = grid(main);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(shows(main, "Chatter"));

        // The rows added while the next page comes are loading rows.
        List<Class<?>> added = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                added.add(grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(start)).getClass());
            }
        });
        grid.scrollToPosition(38);
        await("the second page", () -> grid.getAdapter().getItemCount() == 44);
        // Back at the top, and once no page is pending (the server's total counts the unapproved
        // app, so the end of the grid may still ask for an empty third page).
        grid.scrollToPosition(0);
        DiscoverAdapter adapter = (DiscoverAdapter) grid.getAdapter();
        await("no pending page", () -> adapter.getItemCount() == 44 && !adapter.isLoading());
        assertTrue(added.size() >= 4);
        assertTrue(added.stream().allMatch(type -> type == LoadingViewHolder.class));

        pullListener(main.findViewById(R.id.swipe_refresh_layout)).onRefresh();
        await("the reloaded first page", () -> grid.getAdapter().getItemCount() == 39);
    }
}
