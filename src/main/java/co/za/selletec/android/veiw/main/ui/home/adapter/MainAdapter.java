package co.za.selletec.android.veiw.main.ui.home.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.veiw.main.ui.discover.adapter.DiscoverAdapter;
import co.za.selletec.android.veiw.main.ui.discover.adapter.LoadingViewHolder;

import java.util.List;

/**
 * Paged list adapter of the home lists: paging and loading rows come from DiscoverAdapter, and each
 * app row is bound by this package's detailed BaseViewHolder.
 */
public class MainAdapter extends DiscoverAdapter {

    private final List<Application> list;
    private final ObservableHandler listObservable;
    private final Activity activity;

    /**
     * The list is the same instance given to DiscoverAdapter, so both see each change.
     */
    public MainAdapter(RecyclerView recyclerView, Activity activity, List<Application> list, int rowLayout, ObservableHandler listObservable, NestedScrollView nestedScrollView) {
        super(recyclerView, activity, list, rowLayout, listObservable, nestedScrollView);
        this.activity = activity;
        this.list = list;
        this.listObservable = listObservable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // DiscoverAdapter inflates the row layout or the loading row; an app row's view is then
        // held by the detailed holder instead.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // A null holder or a loading holder is returned as DiscoverAdapter made it.
        if (holder == null || holder instanceof LoadingViewHolder) {
            return holder;
        }
        // Only the inflated view is kept; DiscoverAdapter's holder for it is dropped.
        return new BaseViewHolder(holder.itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows are null entries in the list. They never reach a BaseViewHolder and are
        // bound by DiscoverAdapter.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(activity, this, list, list.get(position), position, listObservable);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
