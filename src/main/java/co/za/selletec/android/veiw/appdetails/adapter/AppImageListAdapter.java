/*
 * Supplies a RecyclerView with one row per string in the given list. Rows are inflated from the
 * layout resource passed to the constructor. onBindViewHolder forwards the activity, this adapter,
 * the list, the item, its position and the ObservableHandler to the holder's bind, and
 * getItemCount reads the size of that same list. The holder looks up only the title view, and bind
 * puts no data into it.
 */
package co.za.selletec.android.veiw.appdetails.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;

import java.util.List;

public class AppImageListAdapter extends RecyclerView.Adapter<AppImageListAdapter.baseViewHolder> {

    private final List<String> list;
    private final int rowLayout;
    private final Activity activity;
    private final ObservableHandler listObservable;
    /**
     * Set to this in the constructor, so every bind call receives the adapter as a plain
     * RecyclerView.Adapter next to the list.
     */
    private RecyclerView.Adapter adapter;

    public AppImageListAdapter(Activity activity, List<String> list, int rowLayout, ObservableHandler listObservable) {
        this.activity = activity;
        // The reference is stored, not copied, so row count and binding follow later changes the
        // caller makes to this list once the RecyclerView is notified of them.
        this.list = list;
        this.rowLayout = rowLayout;
        this.listObservable = listObservable;
        this.adapter = this;
    }

    @Override
    public baseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new baseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(baseViewHolder holder, int position) {
        Object item = list.get(position);
        holder.bind(activity, adapter, list, item, position, listObservable);
    }

    public static class baseViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageButton recyclerImageButton;

        public baseViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
        }

        public void bind(final Activity activity, final RecyclerView.Adapter adapter, final List<String> items, final Object object, final int position, final ObservableHandler listObservable) {
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
