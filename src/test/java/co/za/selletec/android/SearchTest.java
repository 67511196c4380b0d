package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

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
        await("the search view", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView view = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        assertEquals("chat", view.getQuery().toString());
        view.setQuery("app", true);
        await("the results for app", () -> results(search).contains("TextLite"));
        List<String> tools = results(search);
        assertFalse(tools.contains("Chatter"));
        assertFalse(tools.contains("Beta Tool"));
    }
}
