// Stand-in for the autoimageslider library's SliderViewAdapter: the page adapter a SliderView
// shows; notifyDataSetChanged() makes the slider rebind its current page.
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    final DataSetObservable observable = new DataSetObservable();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
