/*
 * Stand-in for the reading engine: keeps the pictures of the pages around the one shown.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.EnumMap;

import com.mirotro.zlibrary.core.view.ZLView;

class BitmapManager {
	private final ReaderWidget myWidget;
	private final EnumMap<ZLView.PageIndex, Bitmap> myBitmaps = new EnumMap<ZLView.PageIndex, Bitmap>(ZLView.PageIndex.class);
	private int myWidth;
	private int myHeight;

	BitmapManager(ReaderWidget widget) {
		myWidget = widget;
	}

	void setSize(int w, int h) {
		if (myWidth != w || myHeight != h) {
			myWidth = w;
			myHeight = h;
			reset();
		}
	}

	Bitmap getBitmap(ZLView.PageIndex index) {
		Bitmap bitmap = myBitmaps.get(index);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(Math.max(myWidth, 1), Math.max(myHeight, 1), Bitmap.Config.ARGB_8888);
			myWidget.drawOnBitmap(new Canvas(bitmap), index);
			myBitmaps.put(index, bitmap);
		}
		return bitmap;
	}

	void reset() {
		myBitmaps.clear();
	}

	/**
	 * After a page turn the neighbours of the new page are drawn afresh.
	 */
	void shift(boolean forward) {
		myBitmaps.clear();
	}
}
