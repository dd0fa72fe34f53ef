package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An image view that can adjust its width and/or height to preserve the aspect of the
 * currently loaded image, optionally limited by a ratio of an ancestor's size.
 */
public class AspectRatioImageView extends ImageView {

    /**
     * Determines if the control will adjust its width to preserve the aspect of the currently loaded image.
     */
    private final boolean adjustWidth;

    /**
     * Determines if the control will adjust its height to preserve the aspect of the currently loaded image.
     */
    private final boolean adjustHeight;

    /**
     * Determines the desired width for the control as a ratio to the parent's width.
     */
    private final double widthRatio;

    /**
     * Determines the desired height for the control as a ratio to the parent's height.
     */
    private final double heightRatio;

    /**
     * Identifies the control that is used to determined the parent width of the control.
     */
    private final int parentId;

    /**
     * Passes a default style of 0, so only the XML attributes and the theme supply values.
     */
    public AspectRatioImageView(final Context context,
                                    final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(final Context context,
                                    final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);

        // Read in the propertyies from the XML
        final TypedArray arr =
                context.obtainStyledAttributes(
                        attrs,
                        AppStyleables.Styleables.AspectRatioImageView,
                        defStyle, 0);

        // Attribute 0 holds the adjustment flags: 1 = width, 2 = height.
        adjustWidth = (arr.getInt(0, 0) & 1) == 1;
        // Both bits may be set, in which case the image is scaled to fit inside both the available
        // width and height.
        adjustHeight = (arr.getInt(0, 0) & 2) == 2;

        // View.NO_ID means no ancestor was named; onMeasure then skips the ancestor search entirely.
        parentId = arr.getResourceId(2, View.NO_ID);
        // Both ratios default to 1, and when both are 1 the ancestor search is skipped even if an
        // id is set.
        widthRatio = arr.getFloat(3, 1);
        heightRatio = arr.getFloat(1, 1);

        // Every attribute must be read before this call, because the array may not be used after
        // it is recycled.
        arr.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        final int padding_width_extra = getPaddingLeft() + getPaddingRight();
        final int padding_height_extra = getPaddingTop() + getPaddingBottom();

        // Calculate width/height available for our resized content that is based on the parent's sized
        // (if requested).
        double def_resize_available_width = MeasureSpec.getSize(widthMeasureSpec) - padding_width_extra;
        double def_resize_available_height = MeasureSpec.getSize(heightMeasureSpec) - padding_height_extra;

        // The available size is only ever reduced by the ancestor limit, never enlarged.
        if (this.parentId != View.NO_ID && (this.widthRatio != 1.0 || this.heightRatio != 1.0)) {
            // Walks up the ancestors until one has the configured id; if none matches, the walk ends
            // at the window's root, which is no View, and the measure spec sizes are used unchanged.
            View parent = this.getParent() instanceof View ? (View) this.getParent() : null;

            while (parent != null) {
                if (parent.getId() == this.parentId) {
                    final ViewGroup.LayoutParams lps = parent.getLayoutParams();

                    if (lps != null) {
                        // Get the direct width measurement fields from the layout parameters, or if a value
                        // isn't available use the parent resized control measurement.
                        final int controlParentWidth = lps.width > 0 ? lps.width : parent.getMeasuredWidth();
                        // A fixed layout width wins over the measured width. Example: ancestor
                        // width 1000, ratio 0.5 and padding 20 give 480 for the content.
                        double controlParentAvailableWidth = controlParentWidth * this.widthRatio;
                        controlParentAvailableWidth -= padding_width_extra;

                        // Get the direct height measurement fields from the layout parameters, or if a value
                        // isn't available use the parent resized control measurement.
                        final int controlParentHeight = lps.height > 0 ? lps.height : parent.getMeasuredHeight();
                        double controlParentAvailableHeight = controlParentHeight * this.heightRatio;
                        controlParentAvailableHeight -= padding_height_extra;

                        // Hrm, it is possible to get 0 based on default values and ordering, make sure it is ignored
                        if (controlParentAvailableWidth > 0) {
                            // Keeps the smaller of the spec width and the ancestor-derived width.
                            def_resize_available_width = def_resize_available_width > controlParentAvailableWidth ?
                                    controlParentAvailableWidth :
                                    def_resize_available_width;
                        }

                        if (controlParentAvailableHeight > 0) {
                            def_resize_available_height = def_resize_available_height > controlParentAvailableHeight ?
                                    controlParentAvailableHeight :
                                    def_resize_available_height;
                        }
                    }

                    // Stops at the first matching ancestor, even if it has no layout params.
                    break;
                }
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
        }

        final Drawable drawable = this.getDrawable();

        if (drawable != null) {
            if (this.adjustWidth && this.adjustHeight) {
                double intrinsic_width = drawable.getIntrinsicWidth();
                double intrinsic_height = drawable.getIntrinsicHeight();

                // Drawables without an intrinsic size report zero or a negative value, so they get
                // the default measurement.
                if (intrinsic_width > 0 && intrinsic_height > 0) {
                    final double width_scale = Math.abs(def_resize_available_width / intrinsic_width);
                    final double height_scale = Math.abs(def_resize_available_height / intrinsic_height);
                    // The smaller scale keeps the whole image inside both limits. Example:
                    // available 400x300 and image 200x100 give scales 2 and 3, so the content is
                    // 400x200 plus padding.
                    final double scale = Math.min(width_scale, height_scale);

                    intrinsic_width = (intrinsic_width * scale);
                    intrinsic_height = (intrinsic_height * scale);

                    // Adding 0.5 before truncating rounds non-negative sizes to the nearest pixel.
                    final int ideal_width = ((int)(intrinsic_width + 0.5)) + padding_width_extra;
                    final int ideal_height = ((int)(intrinsic_height + 0.5)) + padding_height_extra;

                    // EXACTLY forces the computed size whatever mode the parent offered.
                    final int width_spec = MeasureSpec.makeMeasureSpec(ideal_width, MeasureSpec.EXACTLY);
                    final int height_spec = MeasureSpec.makeMeasureSpec(ideal_height, MeasureSpec.EXACTLY);

                    super.onMeasure(width_spec, height_spec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (this.adjustWidth) {
                final int intrinsic_height = drawable.getIntrinsicHeight();

                double intrinsic_width = drawable.getIntrinsicWidth();

                if (intrinsic_width > 0) {
                    // Thinking we scale the prefered height down as the scaled available width goes from the
                    // the scaled image width down.
                    intrinsic_width = def_resize_available_width * intrinsic_height / intrinsic_width;

                    int resized_width_spec = widthMeasureSpec;
                    int resized_height_spec = MeasureSpec.makeMeasureSpec(((int)(intrinsic_width + 0.5)) + padding_height_extra, MeasureSpec.EXACTLY);

                    super.onMeasure(resized_width_spec, resized_height_spec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (this.adjustHeight) {
                final int intrinsic_width = drawable.getIntrinsicWidth();

                double intrinsic_height = drawable.getIntrinsicHeight();

                if (intrinsic_height > 0) {
                    // Thinking we scale the prefered width down as the scaled available height goes from the
                    // the scaled image height down.
                    intrinsic_height = def_resize_available_height * intrinsic_width / intrinsic_height;

                    int resized_width_spec = MeasureSpec.makeMeasureSpec(((int)(intrinsic_height + 0.5)) + padding_width_extra, MeasureSpec.EXACTLY);
                    int resized_height_spec = heightMeasureSpec;

                    super.onMeasure(resized_width_spec, resized_height_spec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
