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

import java.util.List;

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
        // The toolbar menu appears after the activity starts, so the item is awaited.
        await("the search view", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView view = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The search view starts out holding the query that opened the screen.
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
        // The first page must be complete before a test scrolls for the rest of the 39.
        await("the first page", () -> count(search) == 20);
        return search;
    }

    @Test
    public void theLoadingRowOpensNothing() {
        SearchActivity search = searchE();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        withRequestsHeld(() -> { // the next page is held back, so its loading row stays
            // Scrolling far past the end asks for the next page. Idling the main looper lets the
            // loading row be added.
            list.scrollBy(0, 100_000);
            shadowOf(Looper.getMainLooper()).idle();
            // Position 20 follows the first page, so it is the loading row while the request is
            // held.
            list.scrollToPosition(20);
            await("the loading row", () -> list.getLayoutManager().findViewByPosition(20) != null);
            // Earlier starts are cleared, so getNextStartedActivity below sees only what this tap
            // starts.
            drainStarted(search);
            tap(list, 20);
            assertNull(shadowOf(search).getNextStartedActivity());
        });
        // Once requests flow again, the held page arrives and gives 20 + 19 = 39 rows, with no
        // loading row left.
        await("the next page", () -> count(search) == 39);
    }

    /** A next page that fails leaves no loading row, and back online the end of the list asks for it again. */
    @Test
    public void aNextPageThatFailsCanBeAskedAgain() {
        SearchActivity search = searchE();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        ConnectivityManager manager = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // Only the next-page request goes out offline, because the first page is already loaded.
        shadowOf(manager).setActiveNetworkInfo(null);
        list.scrollBy(0, 100_000);
        await("the error dialog", () -> dialogTexts().contains("Check Internet Connection!"));
        // The failed page adds no rows, not even a loading row.
        assertEquals(20, count(search));
        shadowOf(manager).setActiveNetworkInfo(connected);
        // Scrolling up and back down reaches the end of the list afresh.
        list.scrollBy(0, -100_000);
        list.scrollBy(0, 100_000);
        await("the next page", () -> count(search) == 39);
    }

    /** A refresh or a new query sent while the next page is pending replaces the list; that page's late reply is dropped. */
    @Test
    public void aRefreshOrNewQueryDropsThePendingPage() {
        SearchActivity search = searchE();
        aFullLoadDropsThePendingPage(search, () -> pull(search.findViewById(R.id.swipe_refresh_layout)));
        // This is a fresh search screen, because the first one's list was replaced.
        SearchActivity again = searchE();
        SearchView view = (SearchView) ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        aFullLoadDropsThePendingPage(again, () -> view.setQuery("chat", true));
    }
}
