/*
 * An item holder that only wraps its row view and keeps no child views.
 */
package co.za.selletec.android.veiw.main.ui.home.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
