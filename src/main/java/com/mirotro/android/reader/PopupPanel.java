package com.mirotro.android.reader;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.zlibrary.core.application.ZLApplication;

/**
 * A reader popup that lives in a PopupWindow over the page.
 */
abstract class PopupPanel extends ZLApplication.PopupPanel {

	protected PopupWindow myWindow;

	PopupPanel(FBReaderApp fbReader) {
		super(fbReader);
	}

	protected final FBReaderApp getReader() {
		// The constructor takes an FBReaderApp, so this cast holds.
		return (FBReaderApp) Application;
	}

	@Override
	protected void show_() {
		// Null between removeWindow and the next createControlPanel; showing then does nothing.
		if (myWindow != null) {
			myWindow.show();
		}
	}

	@Override
	protected void hide_() {
		if (myWindow != null) {
			myWindow.hide();
		}
	}

	/**
	 * Takes the panel off the page; the next createControlPanel builds it afresh.
	 */
	final void removeWindow() {
		if (myWindow != null) {
			((ViewGroup) myWindow.getParent()).removeView(myWindow);
			// Cleared so show_ and hide_ do nothing until a new window is built.
			myWindow = null;
		}
	}

	public abstract void createControlPanel(ReaderActivity activity, RelativeLayout root,
			PopupWindow.Location location);
}
