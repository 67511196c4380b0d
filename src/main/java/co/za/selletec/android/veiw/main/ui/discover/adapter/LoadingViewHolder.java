package co.za.selletec.android.veiw.main.ui.discover.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the loading row shown for a null list entry while the next page is requested; its
 * layout is an indeterminate progress bar, so there is nothing to bind.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing: the loading row shows no data of its own.
     */
    public void bind(Activity activity, RecyclerView.Adapter adapter) {
    }
}
