/*
 * Shows a list of Category entries in a RecyclerView, one row per entry, using the row layout
 * passed to the constructor. onCreateViewHolder inflates that layout and finds the title view.
 * onBindViewHolder passes the holder the activity, the list and the position. The holder then
 * reads the category at that position, colours its title by the category id and sets its name.
 */
package co.za.selletec.android.veiw.main.ui.category.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.model.beans.Category;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;

import java.util.List;

public class AppCategoriesListAdapter extends RecyclerView.Adapter<AppCategoriesListAdapter.baseViewHolder> {

    /**
     * The caller's list is stored by reference, so getItemCount and binding always read its
     * current contents; the caller must notify the adapter after changing it.
     */
    private final List<Category> list;
    private final ObservableHandler listObservable;
    private final Activity activity;
    private final int rowLayout;
    private RecyclerView.Adapter adapter;

    public AppCategoriesListAdapter(Activity activity,
                            List<Category> list,
                            int rowLayout,
                            ObservableHandler listObservable) {
        this.activity = activity;
        this.list = list;
        this.rowLayout = rowLayout;
        this.listObservable = listObservable;
        // Holds this same instance so that bind receives the adapter along with the other row
        // data.
        this.adapter = this;
    }

    @Override
    public baseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new baseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(baseViewHolder holder, final int position) {
        Object o = list.get(position);
        holder.bind(activity, adapter, list, o, position,listObservable);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class baseViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView title;
        public baseViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);

        }

        public void bind(final Activity activity,
                         RecyclerView.Adapter adapter,
                         final List<Category> list,
                         final Object object, final int position,
                         final ObservableHandler listObservable) {
            // The category is fetched again from the list by position, so the list and position
            // must still match when binding happens.
            final Category c = list.get(position);

            // Id -1 gives a red title and -2 a yellow one; any other id, for example 5, gives a
            // green title.
            if(c.getId() == -1){
                title.setTextColor(ContextCompat.getColor(activity, R.color.red_level_5));
            }else if(c.getId() == -2){
                title.setTextColor(ContextCompat.getColor(activity, R.color.yellow_level_1));
            }else{
                title.setTextColor(ContextCompat.getColor(activity, R.color.green_level_8));
            }
            title.setText(c.getAppCategoryName());
        }
    }

}
