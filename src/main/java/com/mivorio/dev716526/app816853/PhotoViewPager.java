/*
 * ViewPager with one public field that other code sets. It adds no behaviour of its own.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /** Cleared by the viewer when a page is selected. */
    public Object e;

    /**
     * The two-argument constructor is the one used when the pager is inflated from layout XML.
     */
    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
