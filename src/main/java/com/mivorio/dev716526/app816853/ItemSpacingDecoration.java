/*
 * Gives every grid item the same inset on all four sides, half the requested spacing. Two
 * neighbours therefore sit a full spacing apart, and the grid's outer edge gets half.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spacing of the given dp between grid items: half of it on each side of every item.
 */
final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    ItemSpacingDecoration(final Context context, final float dp) {
        // Converts dp to pixels before halving and truncates the result. For example, 8 dp at
        // density 2 is 16 px, giving 8 px per side. 3 dp at density 1.5 is 4.5 px, giving 2 px per
        // side.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
