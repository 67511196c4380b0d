/*
 * Shows a list of IssueListItem rows, each with an icon, a title and a count badge. Rows are
 * inflated from the constructor's layout. onBindViewHolder passes the activity, list and position
 * to the holder's bind. There, the activity supplies the colors used to tint the icon red when the
 * item is selected and yellow when it is not. The badge appears only for a positive reported
 * count, and its text is capped at 99+.
 */
package co.za.selletec.android.veiw.appdetails.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.model.beans.IssueListItem;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;

import java.util.List;

public class IssuesListAdapter extends RecyclerView.Adapter<IssuesListAdapter.baseViewHolder> {

    private final List<IssueListItem> list;
    private final int rowLayout;
    private final Activity activity;
    private final ObservableHandler listObservable;
    /**
     * Set to this in the constructor so bind receives the adapter next to the list it reads.
     */
    private RecyclerView.Adapter adapter;

    public IssuesListAdapter(Activity activity, List<IssueListItem> list, int rowLayout, ObservableHandler listObservable) {
        this.activity = activity;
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

        private RelativeLayout row;
        private ImageView icon;
        private TextView title;
        private RelativeLayout notification;
        private TextView notification_text;

        public baseViewHolder(View itemView) {
            super(itemView);

            row = itemView.findViewById(R.id.row);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            notification = itemView.findViewById(R.id.notification);
            notification_text = itemView.findViewById(R.id.notification_text);
        }

        public void bind(final Activity activity, final RecyclerView.Adapter adapter, final List<IssueListItem> items, final Object object, final int position, final ObservableHandler listObservable) {

            // The item is re-read from items by position; the object argument holds the same item.
            IssueListItem item = items.get(position);

            // An icon id of 0 means none was given, so the default issue drawable is used.
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
            } else {
                icon.setImageResource(R.drawable.issue_findorra);
            }

            // The tint is set in both branches, so a recycled row never keeps the color of its
            // previous item.
            if (item.isSelected()) {
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red_level_5)));
            } else {
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_level_1)));
            }

            // A count of zero or below hides the whole badge, and a positive count shows it.
            if(item.getReportedCount() > 0){
                notification.setVisibility(View.VISIBLE);

                // Counts above 99 show "99+", so 150 becomes "99+" while 99 stays "99".
                if(item.getReportedCount() > 99) {
                    notification_text.setText("99+");
                }else{
                    // Appending "" turns the int into text; passing the int alone would make
                    // setText treat it as a string resource id.
                    notification_text.setText(item.getReportedCount() + "");
                }
            }else{
                notification.setVisibility(View.GONE);
            }

            // getTitle must not be null; an empty title is written as "" so no earlier row's title
            // remains.
            if (!item.getTitle().isEmpty()) {
                title.setText(item.getTitle());
            } else {
                title.setText("");
            }

            // Re-set on every bind so a recycled row drops its old listener; onClick takes no
            // action.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
