/*
 * Draws a slide page turn: the getBitmapTo page stays fixed, the getBitmapFrom page is drawn over
 * it shifted by the drag along the turn's axis, and a gray line marks its moving edge.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class SlideAnimationProvider extends SimpleAnimationProvider {
	private final Paint myPaint = new Paint();

	SlideAnimationProvider(BitmapManager manager) {
		super(manager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		canvas.drawBitmap(getBitmapTo(), 0, 0, myPaint);
		myPaint.setColor(Color.rgb(127, 127, 127));
		if (myDirection.IsHorizontal) {
			final int dX = myEndX - myStartX;
			canvas.drawBitmap(getBitmapFrom(), dX, 0, myPaint);
			if ((dX > 0) && (dX < myWidth)) {
				canvas.drawLine(dX, 0, dX, myHeight + 1, myPaint);
			} else if ((dX < 0) && (dX > -myWidth)) {
				// On a view 480 wide, a drag from 400 to 300 gives dX = -100, so the line lands at
				// 380, the right edge of the shifted page.
				canvas.drawLine(myWidth + dX, 0, myWidth + dX, myHeight + 1, myPaint);
			}
		} else {
			final int dY = myEndY - myStartY;
			canvas.drawBitmap(getBitmapFrom(), 0, dY, myPaint);
			if ((dY > 0) && (dY < myHeight)) {
				canvas.drawLine(0, dY, myWidth + 1, dY, myPaint);
			} else if ((dY < 0) && (dY > -myHeight)) {
				canvas.drawLine(0, myHeight + dY, myWidth + 1, myHeight + dY, myPaint);
			}
		}
	}
}
