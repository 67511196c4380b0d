/*
 * Exercises MainActivity's Home tab: four horizontal category rows with a more button each, a
 * banner slider, and a full app list inside a NestedScrollView that pages when scrolled to its
 * end. The row test reads counts per RecyclerView id and checks that each more button starts
 * AppListActivity with the category's id and name. The slider test walks through every banner by
 * advancing the main looper three seconds at a time. The failure tests remove the network at
 * different moments, while idle or while a next page is already requested, and check that the list
 * still reaches its second page of 39.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.veiw.AppListActivity;
import co.za.selletec.android.veiw.appdetails.AppDetails;
import co.za.selletec.android.veiw.main.MainActivity;
import co.za.selletec.android.veiw.main.ui.home.adapter.AppListCategoryAdapter;

public class HomeTest extends AppTest {

    /** The server's banners (appBannerStatus) in catalogue order. */
    private static final String[] BANNERS = {"com.example.chatter", "com.example.mailbox",
            "com.example.paywise", "com.example.blockdrop", "com.example.streambox"};

    @Test
    public void rowsShowTheirAppsAndEachMoreOpensItsCategory() {
        MainActivity main = launch(MainActivity.class, null);
        // The five lists load separately, so the wait covers all of them (9, 8, 7, 6 and a first
        // page of 20) before any row is read.
        await("the Home rows and list", () -> count(main, R.id.app_list_1_recycler_view) == 9
                && count(main, R.id.app_list_2_recycler_view) == 8
                && count(main, R.id.app_list_3_recycler_view) == 7
                && count(main, R.id.app_list_4_recycler_view) == 6
                && count(main, R.id.recycler_view) == 20);
        assertTrue(texts(main.findViewById(R.id.app_list_1_recycler_view)).contains("Chatter"));
        assertTrue(texts(main.findViewById(R.id.app_list_3_recycler_view)).contains("MailBox"));
        assertTrue(texts(main.findViewById(R.id.app_list_4_recycler_view)).contains("PayWise"));
        assertTrue(texts(main.findViewById(R.id.recycler_view)).contains("Chatter"));

        // Scrolling the page to its end loads the next 20 (the unapproved app is dropped).
        NestedScrollView scroll = main.findViewById(R.id.nested_scroll);
        // NestedScrollView clamps scrollTo, so scrolling to the child's measured height lands at
        // the bottom; this scroll of the page, not of the inner RecyclerView, asks for the next
        // page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        await("the second page of the full list", () -> count(main, R.id.recycler_view) == 39);

        int[] more = {R.id.app_list_1_more, R.id.app_list_2_more, R.id.app_list_3_more, R.id.app_list_4_more};
        // ids and names pair with more by index; the name is matched with its quotes so that a
        // name found only inside a longer one does not pass.
        long[] ids = {-2, 12, 4, 2};
        String[] names = {"Top Applications", "Social", "Communication", "Finance"};
        for (int i = 0; i < more.length; i++) {
            main.findViewById(more[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getLongExtra("CategoryId", 0));
            assertTrue(next.getStringExtra("Category").contains("\"" + names[i] + "\""));
        }
    }

    /** A row rebound from an app whose icon is still loading to one without an icon (Chess Club) hides its spinner. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRowReboundToAnAppWithoutIconStopsItsSpinner() {
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView top = main.findViewById(R.id.app_list_1_recycler_view);
        await("the top apps", () -> count(main, R.id.app_list_1_recycler_view) == 9);
        // The adapter's list field is read by reflection to find Chess Club's position.
        List<Application> apps = (List<Application>) field(AppListCategoryAdapter.class, "list", top.getAdapter());
        int chess = apps.stream().map(Application::getAppName).collect(Collectors.toList()).indexOf("Chess Club");
        // A detached holder of view type 0 is bound by hand, so the test chooses which apps it
        // shows, in order, without scrolling.
        RecyclerView.ViewHolder row = top.getAdapter().createViewHolder(top, 0);
        top.getAdapter().bindViewHolder(row, apps.size() - 1); // an app off screen, whose icon is not loaded yet
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.loading).getVisibility());
        // Rebinding the same holder to Chess Club, which has no icon, must hide the spinner that
        // the previous binding left visible.
        top.getAdapter().bindViewHolder(row, chess);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void sliderCyclesTheBannersAndATapOpensThatApp() {
        MainActivity main = launch(MainActivity.class, null);
        SliderView slider = main.findViewById(R.id.imageSlider);
        await("the banners", () -> slider.getChildCount() > 0);
        // BANNERS.length + 1 steps so the last step wraps around, for example from page 4 to (4 +
        // 1) % 5 = 0.
        for (int step = 0; step < BANNERS.length + 1; step++) {
            int page = slider.getCurrentPagePosition();
            View banner = slider.getChildAt(0);
            banner.performClick();
            Intent details = shadowOf(main).getNextStartedActivity();
            assertEquals(AppDetails.class.getName(), details.getComponent().getClassName());
            assertEquals(BANNERS[page], details.getStringExtra("PackageName"));
            // Three seconds of main looper time must advance the slider by exactly one page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals((page + 1) % BANNERS.length, slider.getCurrentPagePosition());
        }
    }

    @Test
    public void aNextPageThatFailsKeepsTheListAndCanBeAskedAgain() {
        MainActivity main = launch(MainActivity.class, null);
        await("the first page of the full list", () -> count(main, R.id.recycler_view) == 20);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NestedScrollView scroll = main.findViewById(R.id.nested_scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        await("the error dialog", () -> dialogTexts().contains("Check Internet Connection!"));
        // The failed page leaves the first 20 rows in place.
        assertEquals(20, count(main, R.id.recycler_view));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A scroll of 10 pixels up from the end produces a new scroll event, and with the network
        // back it must ask for the second page again.
        scroll.scrollTo(0, scroll.getScrollY() - 10);
        await("the second page of the full list", () -> count(main, R.id.recycler_view) == 39);
    }

    @Test
    public void aRefreshWithoutNetworkLeavesTheNextPageLoadingToFinish() {
        MainActivity main = launch(MainActivity.class, null);
        await("the Home rows and list", () -> count(main, R.id.app_list_1_recycler_view) == 9
                && count(main, R.id.app_list_4_recycler_view) == 6 && count(main, R.id.recycler_view) == 20);
        // A one-element array lets the anonymous observer set the flag; it is set by the first
        // insert after the scroll.
        boolean[] asked = new boolean[1];
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        asked[0] = true;
                    }
                });
        NestedScrollView scroll = main.findViewById(R.id.nested_scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        // Running one task at a time stops the looper as soon as that insert happens, instead of
        // running on to later tasks.
        while (!asked[0]) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The next page is on its way when the network goes and the user pulls to refresh.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(main.findViewById(R.id.swipe_refresh_layout));
        // Despite the refresh without network, the list ends at 39, so the pending page is
        // completed rather than dropped.
        await("the second page of the full list", () -> count(main, R.id.recycler_view) == 39);
    }
}
