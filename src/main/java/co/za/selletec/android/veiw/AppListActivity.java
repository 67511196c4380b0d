package co.za.selletec.android.veiw;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.Category;
import co.za.selletec.android.model.beans.GetAllApplications;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.ILoadMore;
import co.za.selletec.android.veiw.main.ui.home.adapter.MainAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the apps of the category passed in the "CategoryId" and "Category" extras
 * (-1 all apps, -2 top apps, any other id that category), paged, with swipe-to-refresh and
 * load-more paging. A tap on a row opens its details screen through the row itself.
 */
public class AppListActivity extends AppCompatActivity {

    /**
     * Shared with the adapter and filled in place, so it must never be replaced.
     */
    private RecyclerView appListRecyclerView;
    private MainAdapter appListAdapter;
    private RelativeLayout appListRecyclerviewContainer, appListStatusContainer;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * With no extras this stays 0, so the category call is made with id 0.
     */
    private long categoryId;
    private Category category;
    private List<Application> tempAppList;
    private boolean isSwipeRefreshLoading = false;
    /**
     * currentPage is the last page the backend reported, so the next request asks for currentPage
     * + 1. totalItems starts at 20 so that the first load-more is allowed before any metadata has
     * arrived, and is then replaced by the server's total.
     */
    private int currentPage = 0, totalItems = 20;
    /**
     * Counts the full loads (first load, refresh); a reply to a request sent before the latest
     * full load is dropped, as that load replaces the list.
     */
    private int fullLoads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getLong(URLConstants.CATEGORY_ID);
            // Without a category extra, Gson returns null and the title is left as the layout's.
            category = new Gson().fromJson(extras.getString(URLConstants.CATEGORY), Category.class);
        }
        // Same views as the search screen: toolbar, refresh layout, empty state and list.
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (category != null) {
            setTitle(category.getAppCategoryName());
        }
        Window window = this.getWindow();
        // The status bar colour needs API 21, and it is drawn only with system bar backgrounds on
        // and translucency off. Older devices go fullscreen instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.red_level_5));
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Load Variables
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        appListStatusContainer = findViewById(R.id.app_list_status_container);
        appListRecyclerviewContainer = findViewById(R.id.app_list_recyclerview_container);
        appListRecyclerView = findViewById(R.id.recycler_view);
        // The list is shared with the adapter and refilled in place. Replacing the reference would
        // leave the adapter holding the old list.
        tempAppList = new ArrayList<>();
        // The empty state shows until the first reply fills the list.
        appListIsEmpty();

        appListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appListAdapter = new MainAdapter(appListRecyclerView, this, tempAppList, R.layout.cell_list_app,
                new ObservableHandler(), null);
        appListRecyclerView.setAdapter(appListAdapter);

        appListAdapter.setLoadMore(new ILoadMore() {
            @Override
            public void onLoadMore() {
                // No paging is done while a full refresh is in flight, so page numbers and
                // placeholder rows from the two requests cannot mix.
                if (isSwipeRefreshLoading) {
                    return;
                }
                // Example: with 20 rows and a server total of 45, the next page is asked for. At
                // 45 rows the toast is shown and nothing is requested.
                if (tempAppList.size() < totalItems) {
                    // A null entry is the loading row; getAppList removes it when the page
                    // arrives, so exactly one is added per load-more request.
                    tempAppList.add(null);
                    // Deferred until after the current RecyclerView scroll callback, where
                    // changing the adapter directly is not allowed.
                    appListRecyclerView.post(new Runnable() {
                        public void run() {
                            appListAdapter.notifyItemInserted(tempAppList.size() - 1);
                            // Sent once the placeholder is in, so that a failure, which may come
                            // at once, takes it out after it.
                            getAppList(true);
                        }
                    });
                } else {
                    Toast.makeText(AppListActivity.this, "List completed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (appListAdapter != null) {
                    // Clears any loading state left over, so paging can start again once the
                    // refreshed list arrives.
                    appListAdapter.setLoaded();
                }
                // Resetting to 0 makes the refresh ask for page 1 again.
                currentPage = 0;
                swipeRefresh.setRefreshing(true);
                // A second pull while a full load is in flight only shows the spinner. No second
                // request is sent.
                if (!isSwipeRefreshLoading) {
                    isSwipeRefreshLoading = true;
                    getAppList(false);
                }
            }
        });

        // The first load uses the same path as a refresh, with its spinner and guard.
        swipeRefresh.setRefreshing(true);
        if (!isSwipeRefreshLoading) {
            isSwipeRefreshLoading = true;
            getAppList(false);
        }
    }

    /**
     * Shows the list when it has rows, the empty-state container otherwise.
     */
    private void appListIsEmpty() {
        if (tempAppList.size() > 0) {
            appListStatusContainer.setVisibility(View.GONE);
            appListRecyclerviewContainer.setVisibility(View.VISIBLE);
        } else {
            appListStatusContainer.setVisibility(View.VISIBLE);
            appListRecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Requests page currentPage + 1 with a fixed size of 20 from the call that serves the
     * category: -1 all apps, -2 top apps, else the apps of that category. When loadMore is false
     * the callback replaces the list contents, and when it is true it appends after removing the
     * loading placeholder.
     */
    private void getAppList(final boolean loadMore) {
        if (!loadMore) {
            fullLoads++;
        }
        // Example: the first load makes fullLoads 1, and a load-more then captures 1. A refresh
        // makes it 2, so the load-more reply sees 1 != 2 and is dropped.
        final int fullLoad = fullLoads;
        BCallback callback = new BCallback() {
            @Override
            public void response(boolean isSuccess, Object data) {
                // A dropped reply touches nothing. Its placeholder goes with the newer load's
                // clear, and the spinner and loading flag are left for that load's reply.
                if (fullLoad != fullLoads) {
                    return;
                }
                if (!loadMore) {
                    // Cleared only when the response arrives, so old rows stay visible until then.
                    tempAppList.clear();
                    appListIsEmpty();
                    if (appListAdapter != null) {
                        appListAdapter.setLoaded();
                    }
                }
                if (loadMore) {
                    // Removes the placeholder added in onLoadMore, on failure too, so the loading
                    // row never stays on screen.
                    tempAppList.remove(tempAppList.size() - 1);
                    // The placeholder's old index equals the size after removal.
                    appListAdapter.notifyItemRemoved(tempAppList.size());
                    appListAdapter.setLoaded();
                }

                if (isSuccess) {
                    // All apps come as GetAllApplications, top and category apps as
                    // ApplicationRequest, which extends it.
                    GetAllApplications page = (GetAllApplications) data;
                    // Example: meta reports page 2 of 45 items. The next load-more asks for page
                    // 3, and paging stops at 45 rows.
                    currentPage = page.getMeta().getCurrentPage();
                    totalItems = page.getMeta().getTotal();
                    List<Application> applications = page.getApplications();
                    // With no applications the rows stay as they are. After a full load that means
                    // the empty state.
                    if (applications != null) {
                        tempAppList.addAll(applications);
                        // setLoaded() re-arms the adapter's load-more trigger for the next scroll
                        // to the end.
                        appListAdapter.notifyDataSetChanged();
                        appListAdapter.setLoaded();
                        appListIsEmpty();
                    }
                } else {
                    // On failure, data is the Throwable whose message is shown in a dialog.
                    Throwable e = (Throwable) data;
                    new DialogHandler(AppListActivity.this,
                            getString(R.string.app_title_popup),
                            e.getMessage(),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                // Runs on both success and failure, re-enabling refresh and paging.
                isSwipeRefreshLoading = false;
                swipeRefresh.setRefreshing(false);
            }
        };

        if (categoryId == -1) {
            GlobalCommonCalls.getAllApps(AppListActivity.this, currentPage + 1, 20, callback);
        } else if (categoryId == -2) {
            GlobalCommonCalls.getAllTopApps(AppListActivity.this, currentPage + 1, 20, callback);
        } else {
            // The call takes an int id, so the long id is narrowed here.
            GlobalCommonCalls.getAppsByCategory(AppListActivity.this, currentPage + 1, 20, (int) categoryId, callback);
        }
    }

}
