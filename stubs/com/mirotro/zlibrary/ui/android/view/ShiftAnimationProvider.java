/*
 * Stand-in for the reading engine: both pages move with the finger, the next one pushing the
 * shown one out.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.graphics.Canvas;

class ShiftAnimationProvider extends SimpleAnimationProvider {
	ShiftAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		final int dX = myEndX - myStartX;
		canvas.drawBitmap(getBitmapFrom(), dX, 0, null);
		canvas.drawBitmap(getBitmapTo(), dX < 0 ? dX + myWidth : dX - myWidth, 0, null);
	}
}
