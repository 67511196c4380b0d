/*
 * Shows a list of Faq entries, where each row is a question line, an answer line or a divider,
 * chosen from the entry's type. Rows are inflated from the layout passed to the constructor.
 * onBindViewHolder hands the list and position to the holder's bind, which reads the entry again
 * and sets which of the three views is visible. The list is kept by reference, so getItemCount and
 * binding follow the caller's changes to it.
 */
package co.za.selletec.android.veiw.appdetails.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.model.beans.Faq;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;

import java.util.List;

public class FaqListAdapter extends RecyclerView.Adapter<FaqListAdapter.baseViewHolder> {

    private final List<Faq> list;
    private final int rowLayout;
    private final Activity activity;
    private final ObservableHandler listObservable;
    /**
     * Set to this in the constructor so each bind call receives the adapter alongside the list.
     */
    private RecyclerView.Adapter adapter;

    public FaqListAdapter(Activity activity, List<Faq> list, int rowLayout, ObservableHandler listObservable) {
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
        private TextView question;
        private TextView answer;
        private View line;

        public baseViewHolder(View itemView) {
            super(itemView);

            row = itemView.findViewById(R.id.row);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
            line = itemView.findViewById(R.id.line);
        }

        /**
         * Holders are recycled, so each handled branch sets all three visibilities; a view left
         * VISIBLE by an earlier row would otherwise still show.
         */
        public void bind(final Activity activity, final RecyclerView.Adapter adapter, final List<Faq> items, final Object object, final int position, final ObservableHandler listObservable) {

            // The entry is taken from items by position, and the object argument carries the same
            // entry read in onBindViewHolder.
            Faq item = items.get(position);

            // Empty data hides all three views whatever the type, so a type 2 entry with empty
            // data shows no divider. getData must not be null, because isEmpty is called on it
            // directly.
            if (!item.getData().isEmpty()) {
                // Type 0 shows the text as a question, type 1 as an answer, and type 2 shows only
                // the divider. Any other type with data changes no visibility, so the row keeps
                // what its previous binding set.
                if (item.getType() == 0) {
                    question.setVisibility(View.VISIBLE);
                    answer.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);

                    question.setText(item.getData());
                } else if (1 == item.getType()) {
                    question.setVisibility(View.GONE);
                    answer.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);

                    answer.setText(item.getData());
                } else if (2 == item.getType()) {
                    question.setVisibility(View.GONE);
                    answer.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                question.setVisibility(View.GONE);
                answer.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            // A new listener is installed on every bind, replacing the one from the row's previous
            // item; its onClick takes no action.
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
