/*
 * Checks the Discover tab's grid: after the discover item is clicked, the shared recycler_view
 * becomes a four-column grid whose DiscoverAdapter adds LoadingViewHolder rows while a next page
 * is pending. grid() returns the list only once its layout manager is a GridLayoutManager, because
 * the Home tab uses the same view id for a plain list. loadingRows counts loading rows by creating
 * a holder for each position's view type. The failure test switches the network off between the
 * first page and the scroll, then on again, to show the grid keeps no loading rows and still asks
 * again.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import co.za.selletec.android.veiw.main.MainActivity;
import co.za.selletec.android.veiw.main.ui.discover.adapter.DiscoverAdapter;
import co.za.selletec.android.veiw.main.ui.discover.adapter.LoadingViewHolder;

public class DiscoverTest extends AppTest {

    private static RecyclerView grid(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Null while the id still resolves to a non-grid list, so the await conditions simply stay
        // false until the grid is shown.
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
                // Each insert is recorded by the holder class its first inserted position's view
                // type creates; createViewHolder makes a fresh holder and binds nothing, so the
                // grid itself is not changed.
                added.add(grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(start)).getClass());
            }
        });
        // Position 38 is the last of the 39 rows, which triggers the next page.
        grid.scrollToPosition(38);
        await("the second page", () -> grid.getAdapter().getItemCount() == 44);
        // Back at the top, and once no page is pending (the server's total counts the unapproved
        // app, so the end of the grid may still ask for an empty third page).
        grid.scrollToPosition(0);
        DiscoverAdapter adapter = (DiscoverAdapter) grid.getAdapter();
        // Waiting for 44 rows alone could leave a request still in flight; isLoading being false
        // as well means none is pending.
        await("no pending page", () -> adapter.getItemCount() == 44 && !adapter.isLoading());
        // At least four inserts must have been seen, and each began at a position whose view type
        // created a LoadingViewHolder at the moment of the insert.
        assertTrue(added.size() >= 4);
        assertTrue(added.stream().allMatch(type -> type == LoadingViewHolder.class));

        // A pull reloads from the first page, so the count drops from 44 back to 39.
        pull(main.findViewById(R.id.swipe_refresh_layout));
        await("the reloaded first page", () -> grid.getAdapter().getItemCount() == 39);
    }

    @SuppressWarnings("rawtypes")
    private static long loadingRows(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Builds one throwaway holder per position, so the cost grows with the item count.
        return IntStream.range(0, adapter.getItemCount()).filter(i -> adapter.createViewHolder(grid,
                adapter.getItemViewType(i)) instanceof LoadingViewHolder).count();
    }

    @Test
    public void aNextPageThatFailsLeavesNoLoadingRowsAndCanBeAskedAgain() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.navigation_discover).performClick();
        await("the first page", () -> grid(main) != null && grid(main).getAdapter().getItemCount() == 39);
        RecyclerView grid = grid(main);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network is saved so it can be put back once the failure has been checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.scrollToPosition(38);
        await("the error dialog", () -> dialogTexts().contains("Check Internet Connection!"));
        // The failed request leaves the 39 rows unchanged and removes any loading rows it added.
        assertEquals(39, grid.getAdapter().getItemCount());
        assertEquals(0, loadingRows(grid));

        // Back online, the end of the grid asks for the page again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Returning to the top and waiting until position 0 is visible makes the later scroll to
        // 38 a real move to the end.
        grid.scrollToPosition(0);
        await("the top", () -> ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        grid.scrollToPosition(38);
        await("the second page", () -> grid.getAdapter().getItemCount() == 44 && loadingRows(grid) == 0);
    }
}
