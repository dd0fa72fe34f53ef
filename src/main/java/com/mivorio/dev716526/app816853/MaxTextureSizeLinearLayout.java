/*
 * LinearLayout that draws once to read the largest bitmap size a hardware-accelerated canvas
 * supports into the static TextureLimits fields, then turns its own drawing off again.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        // LinearLayout skips onDraw by default; clearing the flag makes the size probe run.
        setWillNotDraw(false);
	}
	
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setWillNotDraw(false);		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (canvas.isHardwareAccelerated())) {
			//If this is hardware rendered, record the maximum bitmap size the canvas supports
			TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
		}
		// Turning drawing off after the first pass means the probe runs only once and later frames
		// cost nothing extra.
		this.setWillNotDraw(true);
	}

}
