/*
 * Turns raw touches on a RecyclerView into row clicks. RecyclerTouchListener feeds each
 * intercepted event to a GestureDetector and finds the row view under the finger. A completed tap
 * goes to ClickListener.onClick, and a long press goes to onLongClick, each with that row's
 * adapter position.
 */
package co.za.selletec.android.model.handler.utilities.recyclerViewHandler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's view and adapter
 * position.
 */
public class setOnClickListenerRecyclerView {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report the finger lifting after a tap,
                    // which is when onInterceptTouchEvent calls onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is delivered by the detector's delayed message, not by a
                    // touch callback, so the row is looked up again from the press point.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a row whose
                // adapter position is not known yet, and that -1 is passed on as is.
                clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // The touch is never consumed, so the row's own views still receive it.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
