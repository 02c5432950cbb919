/*
 * Stand-in for the reading engine: no page-turn effect; the page stays still under the finger
 * until the turn.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.graphics.Canvas;

class NoneAnimationProvider extends AnimationProvider {
	NoneAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		canvas.drawBitmap(getBitmapFrom(), 0, 0, null);
	}
}
