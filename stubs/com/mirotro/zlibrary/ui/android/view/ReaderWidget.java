/*
 * Stand-in for the reading engine: the view that shows the book's text.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.zlibrary.core.application.ZLApplication;
import com.mirotro.zlibrary.core.view.ZLView;
import com.mirotro.zlibrary.core.view.ZLViewWidget;

public class ReaderWidget extends View implements ZLViewWidget, View.OnLongClickListener {
	private final BitmapManager myBitmapManager = new BitmapManager(this);

	public ReaderWidget(Context context) {
		this(context, null);
	}

	public ReaderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(this);
	}

	public void reset() {
		myBitmapManager.reset();
	}

	public void repaint() {
		postInvalidate();
	}

	public void reSetAnimation() {
		myBitmapManager.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		myBitmapManager.setSize(getWidth(), getHeight());
		canvas.drawBitmap(myBitmapManager.getBitmap(ZLView.PageIndex.current), 0, 0, null);
		final ZLApplication application = ZLApplication.Instance();
		if (application != null) {
			application.onRepaintFinished();
		}
	}

	void drawOnBitmap(Canvas canvas, ZLView.PageIndex index) {
		final FBReaderApp reader = (FBReaderApp)ZLApplication.Instance();
		if (reader != null) {
			canvas.drawColor(0xFF000000 | reader.getColorProfile().BackgroundOption.getValue().intValue());
		}
	}

	public boolean onLongClick(View v) {
		return false;
	}
}
