package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    // Member variables.
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int spanCount;

    /**
     * Default constructor for ColumnGridLayoutManager.
     *
     * @param context Current context, this value cannot be null.
     * @param spanCount Default span count to use when laying out the grid. This will be automatically
     *                  adjusted to best fit based on the width of the view.
     */
    public ColumnGridLayoutManager(final Context context,
                                   final int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns the default when there is no view, no width yet, or the device is not a tablet.
     * Otherwise it tries counts from the default up to the default plus 8. The default must be
     * positive.
     */
    protected final int computeSpanCount(final int defaultSpanCount) {
        // Attempt to get a reference to our previously attached recyclerview.
        final RecyclerView recyclerView = this.recyclerViewRef.get();

        // If we don't have a recycler view attached, we will fallback to our default behavior.
        if (recyclerView == null) {
            return defaultSpanCount;
        }

        // Before the first layout the width is 0, so a one-shot listener recomputes once layout
        // has happened. Each call made while the width is 0 adds another listener.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return defaultSpanCount;
        }

        // Determine if we have a tablet device, if not then we will just stick with our default value.
        final Context context = recyclerView.getContext();

        if (!DeviceHelper.isTablet(context)) {
            return defaultSpanCount;
        }

        final int recycler_view_width = recyclerView.getWidth();
        // Target column width as if the default count spanned the whole screen.
        final int target_span_width = (DeviceHelper.getScreenWidth(context) / defaultSpanCount);

        int selected_span_count = defaultSpanCount;
        int minimum_span_width_difference = Integer.MAX_VALUE;
        int prior_span_width_difference = Integer.MAX_VALUE;

        // Calculate a range from the default span count, increasing, and chose a value that results in the closest
        // available span width that matches our target width.
        for (int i = 0; i < 9; ++i) {
            final int desired_span_count = defaultSpanCount + i;

            // Calculate the span width for our desired span count, get the absolute delta from our target value.
            final int span_width = (recycler_view_width / desired_span_count);
            final int span_width_difference = Math.abs(span_width - target_span_width);

            // Check to see if we have found a better match than previously known.
            if (span_width_difference < minimum_span_width_difference) {
                // The strict comparison means a tie keeps the smaller count.
                selected_span_count = desired_span_count;
                minimum_span_width_difference = span_width_difference;
            } else if (span_width_difference > prior_span_width_difference) {
                // We have gone past the point of selecting the minimum span width to match our desired
                // count so we know we have reached max, on back what was selected as the max.
                //
                // More span counts, givens us a smaller span width, so if our current width that we just
                // got is bigger than a prior value, we know we can just bail.
                break;
            }

            // Preserve the span width difference for us to compare against our next iteration
            // to keep track of the minimum value.
            prior_span_width_difference = span_width_difference;
        }

        return selected_span_count;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);

        // Save off a reference to the recycler view.
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);

        // Update our span count.
        this.setSpanCount(this.computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        // Remove our reference to the recycler view.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        // Computed counts are recorded too, so the next computation starts from the last applied
        // count rather than the constructor value.
        this.spanCount = spanCount;
    }

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            final RecyclerView recyclerView = this.recyclerView;

            // Remove the listener from the view tree observer when we have reached
            // the desired state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // removeGlobalOnLayoutListener is the name used before API 16. Removing the
                // listener first makes it run only once.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Update the span count based on the new width.
            final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();

            layoutManager.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }
}
