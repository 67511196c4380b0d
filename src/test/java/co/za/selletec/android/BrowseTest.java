/*
 * Drives the category browser in Robolectric: MainActivity's category tab lists categories, each
 * row starts AppListActivity with a long CategoryId extra and a JSON Category extra, and
 * AppListActivity pages a category's apps as its RecyclerView is scrolled to its last row.
 * openList builds the same pair of extras the category rows are checked to send, so list screens
 * can be started directly. scrollToEnd triggers the next page, and each test then waits for the
 * row count the server's data should give before asserting.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import co.za.selletec.android.veiw.AppListActivity;
import co.za.selletec.android.veiw.main.MainActivity;

public class BrowseTest extends AppTest {

    /**
     * The name is put into the JSON unescaped, so it must hold no quote or backslash for the
     * Category extra to stay valid JSON; the id goes in twice, as the long extra and inside the
     * JSON.
     */
    private static AppListActivity openList(long id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)
                .putExtra("CategoryId", id)
                .putExtra("Category", "{\"id\":" + id + ",\"appCategoryName\":\"" + name + "\"}");
        return launch(AppListActivity.class, intent);
    }

    private static void scrollToEnd(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The last adapter position (count minus one) is what makes the list ask for the next
        // page; an empty adapter would give position -1, so this is only called after a page has
        // been counted.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void categoryTabListsTheCategoriesAndARowOpensItsList() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.navigation_category).performClick();
        await("the categories", () -> shows(main, "Top Applications") && shows(main, "Social"));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The first two rows carry the negative ids -1 and -2 checked below, ahead of server
        // categories such as Social (12).
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertEquals("All Applications", shown.get(0));
        assertEquals("Top Applications", shown.get(1));
        assertEquals("Social", shown.get(2));

        // ids[i] pairs with shown.get(i): row 0 must send -1, row 1 must send -2 and row 2 must
        // send 12; only these three rows are tapped.
        long[] ids = {-1, -2, 12};
        for (int i = 0; i < ids.length; i++) {
            tap(list, i);
            // getNextStartedActivity removes the start it returns, so each pass sees only the
            // intent its own tap produced.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getLongExtra("CategoryId", 0));
            assertTrue(next.getStringExtra("Category").contains(shown.get(i)));
        }
    }

    @Test
    public void appListShowsItsCategoryPagedToTheEnd() {
        AppListActivity social = openList(12, "Social");
        await("the Social apps", () -> count(social) == 8);
        assertEquals("Social", social.getTitle().toString());
        assertTrue(rowTexts(social.findViewById(R.id.recycler_view)).contains("VoiceRooms"));
        // Its total (8) is reached: the end of the list says so instead of asking for more.
        scrollToEnd(social);
        await("the end of the list", () -> "List completed!".equals(ShadowToast.getTextOfLatestToast()));

        AppListActivity top = openList(-2, "Top Applications");
        await("the top apps", () -> count(top) == 9);
        assertTrue(rowTexts(top.findViewById(R.id.recycler_view)).contains("LinguaLearn"));

        // All apps come 20 a page; the unapproved one (page 2) is never listed.
        AppListActivity all = openList(-1, "All Applications");
        // 20, then 39, then 44: the second page adds 19 rows rather than 20, and the third page
        // holds the last 5.
        await("the first page", () -> count(all) == 20);
        scrollToEnd(all);
        await("the second page", () -> count(all) == 39);
        scrollToEnd(all);
        await("the third page", () -> count(all) == 44);
        List<String> names = rowTexts(all.findViewById(R.id.recycler_view));
        assertTrue(names.contains("StarChart"));
        assertFalse(names.contains("Beta Tool"));
    }

    /** A refresh sent while the next page is pending replaces the list; that page's late reply is dropped. */
    @Test
    public void aRefreshDropsThePendingPage() {
        AppListActivity all = openList(-1, "All Applications");
        await("the first page", () -> count(all) == 20);
        aFullLoadDropsThePendingPage(all, () -> pull(all.findViewById(R.id.swipe_refresh_layout)));
    }

    @Test
    public void withoutNetworkAListSaysSoAndShowsItsEmptyState() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; it is set before openList so the
        // very first load already fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppListActivity social = openList(12, "Social");
        await("the error dialog", () -> dialogTexts().contains("Check Internet Connection!"));
        // On failure the status container is shown and the adapter holds no rows.
        assertEquals(View.VISIBLE, social.findViewById(R.id.app_list_status_container).getVisibility());
        assertEquals(0, count(social));
    }
}
