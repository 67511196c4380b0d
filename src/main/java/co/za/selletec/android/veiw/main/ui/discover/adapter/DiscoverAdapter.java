/*
 * Feeds a list of Application entries to a RecyclerView and asks for the next page when the user
 * scrolls near the end. A null entry in the list is drawn as a loading row, and any other entry as
 * an app row bound by BaseViewHolder. Scrolling is watched on the RecyclerView itself, or on an
 * enclosing NestedScrollView when one is passed. Each trigger calls ILoadMore.onLoadMore and sets
 * isLoading, which blocks further triggers until the owner calls setLoaded.
 */
package co.za.selletec.android.veiw.main.ui.discover.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.ILoadMore;

import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to choose the layout
     * and holder class.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * This adapter's pending load request; a later scroll near the end cancels one still posted.
     */
    private Handler handler;
    private Runnable runnable;

    private final List<Application> list;
    private final int rowLayout;
    private final ObservableHandler listObservable;
    private final Activity activity;
    private RecyclerView.Adapter adapter;
    private String TAG;
    ILoadMore loadMore;
    boolean isLoading;
    /**
     * Load more once no more than 7 items remain past the last fully visible one.
     */
    int lastVisibleItem, totalItemCount, visibleThreshold = 8;

    @Override
    public int getItemViewType(int position) {
        // Null entries get the loading type; all others are app rows.
        return list.get(position) == null?VIEW_TYPE_LOADING:VIEW_TYPE_ITEM;
    }

    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    public DiscoverAdapter(RecyclerView recyclerView, Activity activity, List<Application> list, int rowLayout, ObservableHandler listObservable,NestedScrollView nestedScrollView) {
        this.activity = activity;
        this.list = list;
        this.rowLayout = rowLayout;
        this.listObservable = listObservable;
        // The adapter hands itself to every holder's bind through this field.
        this.adapter = this;

        // The layout manager must be a LinearLayoutManager; otherwise this cast throws before any
        // scroll listener is added.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

        if (nestedScrollView == null){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try
                    {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Example: 20 items with item 12 the last fully visible gives 20 <= 12 +
                        // 8, so the next page is requested; with item 11 it waits. When no item is
                        // fully visible the position is -1, giving 20 <= 7, which is false.
                        if (!isLoading && totalItemCount <= (lastVisibleItem+visibleThreshold)) {
                            if (loadMore != null) {
                                loadMore.onLoadMore();
                            }
                            // isLoading is set even without a listener, so later scrolls trigger
                            // nothing until setLoaded is called.
                            isLoading = true;
                        }
                    }catch (Exception e){

                    }

                }
            });
        }else {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // This only ensures the scroll view has at least one child before the first
                    // child's height is read below.
                    if(v.getChildAt(v.getChildCount() - 1) != null) {
                        // Near the bottom of the scroll content
                        if (scrollY >= (v.getChildAt(0).getMeasuredHeight()-(v.getMeasuredHeight()+290)) ) {
                            try
                            {
                                totalItemCount = linearLayoutManager.getItemCount();
                                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                // The same item threshold as the RecyclerView path still applies,
                                // so nearing the bottom of the scroll content alone is not enough.
                                if (!isLoading && totalItemCount <= (lastVisibleItem+visibleThreshold)) {
                                    if (loadMore != null) {
                                        if(handler!=null)
                                        {
                                            handler.removeCallbacksAndMessages(null);
                                            if(runnable != null)
                                            {
                                                handler.removeCallbacks(runnable);
                                            }
                                        }
                                        handler = new Handler();
                                        runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                loadMore.onLoadMore();
                                            }
                                        };

                                        // A zero delay still runs onLoadMore on a later pass of
                                        // this thread's message loop, after this callback has
                                        // returned and isLoading has already been set to true.
                                        handler.postDelayed(runnable, 0);

                                    }
                                    isLoading = true;
                                }
                            }catch (Exception e){

                            }

                        }
                    }
                }
            });
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // App rows use the layout given to the constructor; the loading row always uses
        // template_cell_loading.
        if (viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout,parent,false);
            return new BaseViewHolder(view);
        }else if (viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cell_loading,parent,false);
            return new LoadingViewHolder(view);
        }

        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class, chosen through getItemViewType, decides which bind runs; any holder
        // that is not a BaseViewHolder is cast to LoadingViewHolder.
        if (holder instanceof BaseViewHolder){
            final Object object = list.get(position);
            BaseViewHolder baseViewHolder = (BaseViewHolder)holder;
            baseViewHolder.bind(activity,adapter,list, object,position,listObservable);
        }else {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
            loadingViewHolder.bind(activity,adapter);
        }

    }

    @Override
    public int getItemCount() {
        // Loading placeholders are counted too, since they are null entries in the same list.
        return list.size();
    }

    /**
     * Called by the owner once a requested page has been handled, re-enabling the scroll trigger.
     */
    public void setLoaded()
    {
        isLoading = false;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
