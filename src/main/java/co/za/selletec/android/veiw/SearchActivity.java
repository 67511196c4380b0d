/*
 * Shows search results for apps as a paged list, and opens an app's details screen when a row is
 * tapped. The first query comes from the launching intent, and later queries come from the toolbar
 * search field. A full load (first load, pull-to-refresh or new query) clears the list and asks
 * for page 1. Scrolling to the end appends a null loading row and asks for the next page. Both
 * kinds of request end in one callback in search(), which uses the shared fields currentPage,
 * totalItems, isSwipeRefreshLoading and fullLoads to decide what to apply.
 */
package co.za.selletec.android.veiw;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.ApplicationSearch;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.ILoadMore;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.setOnClickListenerRecyclerView;
import co.za.selletec.android.veiw.appdetails.AppDetails;
import co.za.selletec.android.veiw.main.ui.home.adapter.MainAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private RecyclerView appListRecyclerView;
    private MainAdapter appListAdapter;
    private RelativeLayout appListRecyclerviewContainer, appListStatusContainer;
    private SwipeRefreshLayout swipeRefresh;
    private String searchQuery;
    /**
     * The same list instance backs the adapter, so every change here must be followed by a notify
     * call on appListAdapter; while a page request is pending its last element is a null loading
     * row.
     */
    private List<Application> tempAppList;
    /**
     * True from the start of a full load until its reply arrives; while set, onLoadMore does
     * nothing and a second pull or the startup call sends no extra full-load request.
     */
    private boolean isSwipeRefreshLoading = false;
    /**
     * currentPage is the last page number the server reported, 0 before any reply or after a
     * reset, so the next request asks for currentPage + 1; totalItems is the server's total, used
     * to stop paging.
     */
    private int currentPage = 0, totalItems = 20;
    /**
     * Counts the full loads (first load, refresh, new query); a reply to a request sent before the
     * latest full load is dropped, as that load replaces the list.
     */
    private int fullLoads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, searchQuery stays null and is passed to the first request as is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchQuery = extras.getString(URLConstants.SEARCH_QUERY);
        }
        setContentView(R.layout.activity_search);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.red_level_5));
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keeps the soft keyboard hidden when the screen opens, together with clearFocus on the
        // search field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Load Variables
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        appListStatusContainer = findViewById(R.id.app_list_status_container);
        appListRecyclerviewContainer = findViewById(R.id.app_list_recyclerview_container);
        appListRecyclerView = findViewById(R.id.recycler_view);
        tempAppList = new ArrayList<>();
        tempAppList.clear();
        if (tempAppList != null) {
            // Checks if there is something to display
            if (tempAppList.size() > 0) {
                appListStatusContainer.setVisibility(View.GONE);
                appListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appListStatusContainer.setVisibility(View.VISIBLE);
                appListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            appListStatusContainer.setVisibility(View.VISIBLE);
            appListRecyclerviewContainer.setVisibility(View.GONE);
        }

        appListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets tempAppList itself rather than a copy taken here, so rows added or
        // removed later show up after the matching notify call.
        appListAdapter = new MainAdapter(appListRecyclerView, this, tempAppList, R.layout.cell_list_app,
                new ObservableHandler(), null);
        appListRecyclerView.setAdapter(appListAdapter);

        appListRecyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(this,
                appListRecyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position indexes tempAppList directly, so the adapter must never show rows that
                // are not in this list. The loading row (null) opens nothing.
                Application backendApp = tempAppList.get(position);
                if (backendApp == null) {
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, AppDetails.class);
                intent.putExtra(URLConstants.PACKAGE_NAME, backendApp.getPackageName());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        appListAdapter.setLoadMore(new ILoadMore() {
            @Override
            public void onLoadMore() {
                // Paging waits for a pending full load, whose reply will replace the list anyway.
                if (isSwipeRefreshLoading) {
                    return;
                }
                // For example, with 20 rows shown and a total of 45, a null row is added at index
                // 20 and page currentPage + 1 is requested; once the size reaches 45 only the
                // toast is shown.
                if (tempAppList.size() < totalItems) {
                    tempAppList.add(null);
                    appListRecyclerView.post(new Runnable() {
                        public void run() {
                            appListAdapter.notifyItemInserted(tempAppList.size() - 1);
                            // Sent once the placeholder is in, so that a failure, which may come
                            // at once, takes it out after it.
                            search(searchQuery, true);
                        }
                    });
                } else {
                    Toast.makeText(SearchActivity.this, "List completed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (appListAdapter != null) {
                    appListAdapter.setLoaded();
                }
                // Reset so the refresh asks for page 1.
                currentPage = 0;
                swipeRefresh.setRefreshing(true);
                // A pull during a pending full load only shows the spinner; the pending reply
                // clears it.
                if (!isSwipeRefreshLoading) {
                    isSwipeRefreshLoading = true;
                    search(searchQuery, false);
                }
            }
        });

        // Starts the first full load with the query from the intent; the reply hides the spinner.
        swipeRefresh.setRefreshing(true);
        if (!isSwipeRefreshLoading) {
            isSwipeRefreshLoading = true;
            search(searchQuery, false);
        }


    }

    /**
     * Sends one page request of 20 items. With loadMore false it starts a full load whose reply
     * replaces the list; with loadMore true the reply removes the trailing loading row and appends
     * the page.
     */
    private void search(String searchQuery, boolean loadMore) {
        if (!loadMore) {
            // Each full load takes a new number; for example a load-more sent while fullLoads is 1
            // is dropped if a refresh has since raised it to 2.
            fullLoads++;
        }
        final int fullLoad = fullLoads;
        GlobalCommonCalls.search(SearchActivity.this, currentPage + 1, 20, searchQuery,
                new BCallback() {
                    @Override
                    public void response(boolean isSuccess, Object data) {
                        // Stale replies are dropped before touching the list, the flag or the
                        // spinner.
                        if (fullLoad != fullLoads) {
                            return;
                        }
                        if (!loadMore) {
                            // The list is emptied before the new page is added, so the status view
                            // shows if the request fails.
                            tempAppList.clear();
                            // Checks if there is something to display
                            if (tempAppList != null) {
                                if (tempAppList.size() > 0) {
                                    appListStatusContainer.setVisibility(View.GONE);
                                    appListRecyclerviewContainer.setVisibility(View.VISIBLE);
                                } else {
                                    appListStatusContainer.setVisibility(View.VISIBLE);
                                    appListRecyclerviewContainer.setVisibility(View.GONE);
                                }
                            } else {
                                appListStatusContainer.setVisibility(View.VISIBLE);
                                appListRecyclerviewContainer.setVisibility(View.GONE);
                            }
                            if (appListAdapter != null) {
                                appListAdapter.setLoaded();
                            }
                        }
                        if (loadMore) {
                            // Takes off the null row that onLoadMore added last; for a list of 21
                            // with the null at index 20, index 20 is removed and reported.
                            tempAppList.remove(tempAppList.size() - 1);
                            appListAdapter.notifyItemRemoved(tempAppList.size());
                            appListAdapter.setLoaded();
                        }

                        if (isSuccess) {
                            ApplicationSearch applicationSearch = (ApplicationSearch) data;
                            // The page number comes from the server reply rather than being
                            // counted up here, so the next request follows the server's numbering.
                            currentPage = applicationSearch.getMeta().getCurrentPage();
                            // A new total also changes when onLoadMore stops asking for pages.
                            totalItems = applicationSearch.getMeta().getTotal();
                            if (applicationSearch.getApplications() != null) {
                                // Appends after any rows already shown; a full load cleared them
                                // above.
                                tempAppList.addAll(applicationSearch.getApplications());
                                appListAdapter.notifyDataSetChanged();
                                appListAdapter.setLoaded();
                                if (tempAppList != null) {
                                    // Checks if there is something to display
                                    if (tempAppList.size() > 0) {
                                        appListStatusContainer.setVisibility(View.GONE);
                                        appListRecyclerviewContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        appListStatusContainer.setVisibility(View.VISIBLE);
                                        appListRecyclerviewContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    appListStatusContainer.setVisibility(View.VISIBLE);
                                    appListRecyclerviewContainer.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            // On failure, data is taken to be a Throwable and its message is shown
                            // in a dialog; the list keeps whatever the steps above left.
                            Throwable e = (Throwable) data;
                            new DialogHandler(SearchActivity.this,
                                    getString(R.string.app_title_popup),
                                    e.getMessage(),
                                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        // Runs for success and failure, so paging and refreshing are open again
                        // after any reply that is not stale.
                        isSwipeRefreshLoading = false;
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            // The search field opens expanded and filled with the current query.
            item.expandActionView();
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            // Passing false fills the text without submitting it, so no request is sent here.
            searchView.setQuery(searchQuery, false);
            // Removing focus keeps the keyboard closed until the user taps the field.
            searchView.clearFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A new query starts again from page 1, and like a refresh holds back paging
                    // until its reply.
                    searchQuery = query;
                    currentPage = 0;
                    isSwipeRefreshLoading = true;
                    search(query, false);
                    // Returning false leaves the SearchView's own submit handling in place after
                    // the request is sent.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        return true;
    }


}
