// Stand-in for the autoimageslider library's SliderView: shows the current page of its
// SliderViewAdapter and, once startAutoCycle() is called, moves to the next page (wrapping) every
// few seconds on the main looper. It draws no indicator and no page transition.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pages cannot be swiped here, unlike the library's pager-based SliderView.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder viewHolder;
    private int currentPage;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCurrentPage();
        }
    };

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                currentPage = (currentPage + 1) % adapter.getCount();
                showCurrentPage();
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(observer);
        }
        this.adapter = adapter;
        viewHolder = null;
        currentPage = 0;
        removeAllViews();
        adapter.observable.registerObserver(observer);
        showCurrentPage();
    }

    /** Right (on to the next page) is the only direction this slider cycles in. */
    public void setAutoCycleDirection(int direction) {
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void startAutoCycle() {
        autoCycle = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    /** No indicator is drawn by this stand-in. */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /** Pages change without a transition in this stand-in. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public int getCurrentPagePosition() {
        return currentPage;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A slider that is no longer shown stops cycling until it is attached again.
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unchecked")
    private void showCurrentPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            currentPage = 0;
            removeAllViews();
            return;
        }
        if (currentPage >= count) {
            currentPage = 0;
        }
        // One holder is rebound for every page, where the library's pager creates one per page it
        // shows.
        if (viewHolder == null) {
            viewHolder = adapter.onCreateViewHolder(this);
        }
        adapter.onBindViewHolder(viewHolder, currentPage);
        if (viewHolder.itemView.getParent() == null) {
            addView(viewHolder.itemView);
        }
    }
}
