package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Dispatcher;

import co.za.selletec.android.veiw.SearchActivity;
import co.za.selletec.android.veiw.main.MainActivity;

public class SearchTest extends AppTest {

    private static List<String> results(Activity search) {
        return rowTexts(search.findViewById(R.id.recycler_view));
    }

    @Test
    public void mainBarSearchesAndTheSearchViewRunsANewQuery() {
        MainActivity main = launch(MainActivity.class, null);
        EditText bar = main.findViewById(R.id.app_search_bar);
        bar.setText("chat");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity search = follow(main);
        assertTrue(search instanceof SearchActivity);
        assertEquals("chat", search.getIntent().getStringExtra("SearchQuery"));
        await("the results for chat", () -> results(search).contains("Chatter"));
        assertTrue(results(search).contains("VoiceRooms"));
        assertFalse(results(search).contains("TextLite"));

        // A new query from the toolbar's search view replaces the list; the server finds TextLite
        // and the unapproved Beta Tool for it, and the app lists only TextLite.
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        await("the search view", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView view = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        assertEquals("chat", view.getQuery().toString());
        view.setQuery("app", true);
        await("the results for app", () -> results(search).contains("TextLite"));
        List<String> tools = results(search);
        assertFalse(tools.contains("Chatter"));
        assertFalse(tools.contains("Beta Tool"));
    }

    /** "e" finds 39 apps: a first page of 20, then the rest. */
    private static SearchActivity searchE() {
        SearchActivity search = launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchActivity.class).putExtra("SearchQuery", "e"));
        await("the first page", () -> count(search) == 20);
        return search;
    }

    private static int count(Activity search) {
        return ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void theLoadingRowOpensNothing() throws Exception {
        SearchActivity search = searchE();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        Field max = Dispatcher.class.getDeclaredField("maxRequests");
        max.setAccessible(true);
        int most = requests().getMaxRequests();
        max.setInt(requests(), 0); // the next page is held back, so its loading row stays
        try {
            list.scrollBy(0, 100_000);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollToPosition(20);
            await("the loading row", () -> list.getLayoutManager().findViewByPosition(20) != null);
            drainStarted(search);
            tap(list, 20);
            assertNull(shadowOf(search).getNextStartedActivity());
        } finally {
            requests().setMaxRequests(most);
        }
        await("the next page", () -> count(search) == 39);
    }

    /** A refresh or a new query sent while the next page is pending replaces the list; that page's late reply is dropped. */
    @Test
    public void aRefreshOrNewQueryDropsThePendingPage() {
        SearchActivity search = searchE();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        ConnectivityManager manager = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);

        list.scrollBy(0, 100_000);
        assertEquals(21, count(search));
        network.setActiveNetworkInfo(null); // the refresh fails at once and empties the list
        pull(search.findViewById(R.id.swipe_refresh_layout));
        network.setActiveNetworkInfo(connected);
        await("the next page's reply", () -> requests().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(search));

        pull(search.findViewById(R.id.swipe_refresh_layout));
        await("the first page again", () -> count(search) == 20);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100_000);
        assertEquals(21, count(search));
        network.setActiveNetworkInfo(null);
        SearchView view = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        view.setQuery("chat", true);
        network.setActiveNetworkInfo(connected);
        await("the next page's reply", () -> requests().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(search));
    }
}
