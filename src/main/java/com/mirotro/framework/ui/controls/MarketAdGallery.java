/*
 * A Gallery that turns any fling into a single step. A positive velocityX (finger moving right)
 * acts as a left key press and any other velocity as a right one. Returning true stops the default
 * fling from scrolling further.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The market home's banner strip; a fling moves exactly one banner.
 */
public class MarketAdGallery extends Gallery {

	public MarketAdGallery(Context context) {
		super(context);
	}

	public MarketAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
