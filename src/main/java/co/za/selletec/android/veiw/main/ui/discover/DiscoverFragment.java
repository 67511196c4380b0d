/*
 * Shows a paged four-column grid of applications fetched from the backend, with pull-to-refresh
 * and load-more. onCreateView inflates the layout, finds the views, builds the grid and its
 * adapter over tempList, and then requests page 1. Refresh, load-more and the response callback
 * share the paging state (currentPage, totalItems) and the isSwipeRefreshLoading flag. getApps
 * starts a request only when none is in flight, and the callback clears the flag. A refresh
 * replaces tempList with the fetched page, while load-more first appends four null placeholders
 * that the callback removes before adding the next page.
 */
package co.za.selletec.android.veiw.main.ui.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.GetAllApplications;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.ILoadMore;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.setOnClickListenerRecyclerView;
import co.za.selletec.android.veiw.main.ui.discover.adapter.DiscoverAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment {

    private static final String TAG = DiscoverFragment.class.getSimpleName();
    private Activity activity;
    private Bundle savedInstanceState;
    private LayoutInflater inflater;
    private ViewGroup container;
    private DiscoverViewModel discoverViewModel;
    private View root;
    private String label = "Category Fragment Screen";
    private int index;
    private android.widget.RelativeLayout appListRecyclerviewContainer;
    private android.widget.RelativeLayout appListStatusContainer;
    private android.widget.TextView appListStatusText;
    private androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    /**
     * True while a request is in flight. getApps will not start another request and onLoadMore
     * returns early; the flag is cleared at the end of the callback whatever the outcome.
     */
    private boolean isSwipeRefreshLoading = false;
    /**
     * The list the adapter displays, shared by reference; null entries are load-more placeholders.
     */
    List<Application> tempList;
    List<Application> list;
    /**
     * The page number the backend last reported. The next request asks for currentPage + 1, so
     * resetting it to 0 makes the next request fetch page 1.
     */
    private int currentPage = 0;
    private int numOfItemPerPage = 40;
    /**
     * Starts at one page's worth so load-more is allowed before the first response sets the real
     * total; for example, 0 loaded items against 40 passes the check.
     */
    private int totalItems = numOfItemPerPage;
    private RecyclerView recyclerView;
    private DiscoverAdapter adapter;
    private RecyclerView.LayoutManager linearLayoutManager;
    private ObservableHandler listObservable;
    private MenuItem searchItem;
    private AppCompatActivity appCompatActivity;
    private androidx.appcompat.widget.Toolbar toolbar;
    private androidx.appcompat.widget.SearchView searchView;



    /**
     * initializePage must run first because drawPage looks up its views inside the inflated root.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        initializePage();
        drawPage();
        return root;
    }

    private void initializePage() {
        activity = getActivity();
        setHasOptionsMenu(true);

        discoverViewModel = ViewModelProviders.of(this).get(DiscoverViewModel.class);
        // attachToRoot is false because the fragment returns root and the framework attaches it.
        root = inflater.inflate(R.layout.fragment_discover, container, false);
    }

    private void drawPage() {
        this.initializeViews();
        this.initializeViewsAction();
    }

    private void initializeViews() {

        this.swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);

        appListStatusContainer = root.findViewById(R.id.app_list_status_container);
        appListStatusText = root.findViewById(R.id.app_list_status_text);
        appListRecyclerviewContainer = root.findViewById(R.id.app_list_recyclerview_container);
        recyclerView = root.findViewById(R.id.recycler_view);

    }

    private void initializeViewsAction() {
        // The adapter and tempList are created here, before any request, because the response
        // callback writes to both.
        this.initializeApplicationList();
        swipeRefresh.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.setLoaded();
                }
                // Resetting to 0 makes getApps request page 1, so the list reloads from the start.
                currentPage = 0;
                callBackend();
            }
        });
        callBackend();
    }

    private void callBackend() {
        boolean loadMore = false;
        // The spinner shown here is hidden again in the response callback once the request ends.
        swipeRefresh.setRefreshing(true);
        getApps(loadMore);
    }

    private void initializeApplicationList() {
        listObservable = new ObservableHandler();
        tempList = new ArrayList<>();
        tempList.clear();
        final int spanCount = 4;
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing is 10dp converted to pixels with the system display metrics.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Resources.getSystem().getDisplayMetrics()), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares tempList, so adding to or removing from it changes the grid once the
        // adapter is notified.
        adapter = new DiscoverAdapter(recyclerView, activity, tempList, R.layout.cell_list_discover_app, listObservable, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(activity, recyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, final int position) {

            }
        }));

        adapter.setLoadMore(new ILoadMore() {
            @Override
            public void onLoadMore() {
                // A refresh or an earlier load-more is still running, so no placeholders are added
                // and no request is made.
                if (isSwipeRefreshLoading) {
                    return;
                }

                // More items remain while the loaded count is below the backend total. For
                // example, 40 of 95 continues, but 95 of 95 shows the toast.
                if (tempList.size() < totalItems) {
                    // Posted so the list changes run after the current RecyclerView pass, not
                    // inside the call that triggered onLoadMore.
                    recyclerView.post(new Runnable() {
                        public void run() {
                            // Four null placeholders, one per grid column, each notified at its
                            // own index; from 40 items they take indexes 40 to 43.
                            tempList.add(null);
                            adapter.notifyItemInserted(tempList.size() - 1);
                            tempList.add(null);
                            adapter.notifyItemInserted(tempList.size() - 1);
                            tempList.add(null);
                            adapter.notifyItemInserted(tempList.size() - 1);
                            tempList.add(null);
                            adapter.notifyItemInserted(tempList.size() - 1);
                            // Asked for only once the placeholders are in, so that the callback,
                            // which may run at once when the request fails, removes them.
                            boolean loadMore = true;
                            getApps(loadMore);
                        }
                    });
                } else {
                    Toast.makeText(activity, "List completed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Shows the status panel when tempList is null or empty, and the grid otherwise.
     */
    private void appListIsEmpty(){
        if(tempList != null) {
            if (tempList.size() > 0) {
                appListStatusContainer.setVisibility(View.GONE);
                appListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appListStatusContainer.setVisibility(View.VISIBLE);
                appListRecyclerviewContainer.setVisibility(View.GONE);
            }
        }else{
            appListStatusContainer.setVisibility(View.VISIBLE);
            appListRecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    private void getApps(boolean loadMore) {
        if (!isSwipeRefreshLoading) {
            isSwipeRefreshLoading = true;
            // Asks for the page after the last one reported; for example, after the backend
            // reports page 2 this requests page 3.
            int page = currentPage + 1;
            getAllApps(page, numOfItemPerPage, loadMore);
        }
    }

    /**
     * @param loadMore whether the fetched page is appended after the loading placeholders instead of replacing the list
     */
    private void getAllApps(int page, int itemPerPage, final boolean loadMore) {
        GlobalCommonCalls.getAllApps(activity, page, itemPerPage, new BCallback() {
            @Override
            public void response(boolean isSuccessful, Object object) {
                // On a refresh the old items are cleared before the result is checked, so on
                // failure the list stays empty and the status panel shows.
                if (!loadMore) {
                    tempList.clear();
                    appListIsEmpty();
                    if (adapter != null) {
                        adapter.setLoaded();
                    }
                }
                // The four removals assume the placeholders are still the last four entries. Each
                // removal notifies the index just vacated; from size 44 these are 43, 42, 41 and
                // 40.
                if (loadMore) {
                    // Load more: the placeholders go whether or not the page came, and the next
                    // page may be asked for again.
                    tempList.remove(tempList.size() - 1);
                    adapter.notifyItemRemoved(tempList.size());

                    tempList.remove(tempList.size() - 1);
                    adapter.notifyItemRemoved(tempList.size());

                    tempList.remove(tempList.size() - 1);
                    adapter.notifyItemRemoved(tempList.size());

                    tempList.remove(tempList.size() - 1);
                    adapter.notifyItemRemoved(tempList.size());
                    adapter.setLoaded();
                }
                // The response meta supplies the page reached and the total item count used by the
                // next load-more check; the items are appended after whatever is left in tempList.
                if (isSuccessful) {
                    GetAllApplications getAllApplications = (GetAllApplications) object;
                    currentPage = getAllApplications.getMeta().getCurrentPage();
                    totalItems = getAllApplications.getMeta().getTotal();

                    tempList.addAll(getAllApplications.getApplications());
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                    appListIsEmpty();
                } else {
                    // On failure the callback object is a Throwable whose message is shown in the
                    // dialog.
                    Throwable throwable = (Throwable) object;
                    // Only the connectivity message triggers a grid redraw and an empty-state
                    // recheck; every failure shows the dialog.
                    if (throwable.getMessage().equals(URLConstants.CHECK_INTERNET_CONNECTION)) {
                        adapter.notifyDataSetChanged();
                        appListIsEmpty();
                    }
                    new DialogHandler(activity, activity.getString(R.string.app_title_popup), throwable.getMessage(), activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });

                }
                // Cleared whatever the outcome, so the next refresh or load-more can start a
                // request.
                isSwipeRefreshLoading = false;
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Adds equal gaps between the grid's cells, with optional outer margins, by splitting the
     * spacing across the columns.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Position modulo the column count; with four columns, item 6 falls in column 2.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 4 columns and 10px spacing, integer division gives left/right offsets of
                // 10/2, 8/5, 5/7 and 3/10 for columns 0 to 3. Each inner gap therefore adds up to
                // 10, for example 2+8, and both outer edges get 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every item gets bottom spacing, which
                // separates the rows.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0 and column 3 gets right 10 - 4*10/4 = 0, so
                // only inner gaps remain and top spacing starts from the second row.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
