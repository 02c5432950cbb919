/*
 * Stand-in for the reading engine: draws a page turn between the page shown and the next or
 * previous one, as the finger drags it.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mirotro.zlibrary.core.view.ZLView;

abstract class AnimationProvider {
	private final BitmapManager myBitmapManager;
	protected int myStartX;
	protected int myStartY;
	protected int myEndX;
	protected int myEndY;
	protected ZLView.Direction myDirection = ZLView.Direction.rightToLeft;
	protected int myWidth;
	protected int myHeight;

	protected AnimationProvider(BitmapManager bitmapManager) {
		myBitmapManager = bitmapManager;
	}

	void setup(ZLView.Direction direction, int width, int height) {
		myDirection = direction;
		myWidth = width;
		myHeight = height;
	}

	void startManualScrolling(int x, int y) {
		myStartX = myEndX = x;
		myStartY = myEndY = y;
	}

	void scrollTo(int x, int y) {
		myEndX = x;
		myEndY = y;
	}

	/**
	 * The page the drag goes to: the next when the finger moves left or up, else the previous.
	 */
	ZLView.PageIndex getPageToScrollTo() {
		final int shift = myDirection.IsHorizontal ? myEndX - myStartX : myEndY - myStartY;
		return shift < 0 ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
	}

	protected Bitmap getBitmapFrom() {
		return myBitmapManager.getBitmap(ZLView.PageIndex.current);
	}

	protected Bitmap getBitmapTo() {
		return myBitmapManager.getBitmap(getPageToScrollTo());
	}

	final void draw(Canvas canvas) {
		drawInternal(canvas);
	}

	protected abstract void drawInternal(Canvas canvas);
}
