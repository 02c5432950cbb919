/*
 * Stand-in for the reading engine: the shown page folds back from the edge the finger pulls, its
 * back a plain strip, and uncovers the page it goes to.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class CurlAnimationProvider extends SimpleAnimationProvider {
	private final Paint myBackPaint = new Paint();

	CurlAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
		myBackPaint.setColor(Color.argb(224, 224, 224, 224));
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		final int dX = myEndX - myStartX;
		// Forward the right edge is pulled to the finger, back the left edge; the fold lies midway.
		final int finger = dX < 0 ? Math.max(0, myWidth + dX) : Math.min(myWidth, dX);
		final int fold = dX < 0 ? (finger + myWidth) / 2 : finger / 2;
		canvas.drawBitmap(getBitmapTo(), 0, 0, null);
		canvas.save();
		if (dX < 0) {
			canvas.clipRect(0, 0, fold, myHeight);
		} else {
			canvas.clipRect(fold, 0, myWidth, myHeight);
		}
		canvas.drawBitmap(getBitmapFrom(), 0, 0, null);
		canvas.restore();
		canvas.drawRect(Math.min(finger, fold), 0, Math.max(finger, fold), myHeight, myBackPaint);
	}
}
