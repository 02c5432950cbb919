/*
 * Opens the file named by the intent and registers the actions that open the reader menu and the
 * four popups. It then opens the book and, if the book is on the shelf, restores the reading
 * position, which onPause saves again. In onCreate, the books database and the library's activity
 * are set up before FBReaderApp is built, and the actions are registered before the book opens. If
 * the book fails to open, a dialog is shown that finishes the activity when cancelled, and nothing
 * is restored. Popup panels are built in onStart and removed in onStop.
 */
package com.mirotro.android.reader;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alreren.mayi.R;
import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.ui.controls.ReaderDialog;
import com.mirotro.framework.ui.controls.ReaderPopMenu;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.reader.reader.ReaderForms;
import com.mirotro.zlibrary.core.application.ZLApplication;
import com.mirotro.zlibrary.core.library.ZLibrary;
import com.mirotro.zlibrary.ui.android.library.ZLAndroidLibrary;
import com.mirotro.zlibrary.ui.android.view.ReaderWidget;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the book named by the "BookPath" extra, with the reader menu on the menu key or a tap in
 * the page's middle and the font, background, brightness and page-turn popups over the page. A
 * book of the shelf opens where it was left and is left where it is when the reader goes.
 */
public class ReaderActivity extends Activity {

	/**
	 * The value of this extra is the file path, and it is also compared with the paths of shelf
	 * books.
	 */
	public static final String BOOK_PATH_KEY = "BookPath";

	private FBReaderApp myFBReaderApp;
	/**
	 * Set only when the open book is on the shelf. While it is null, onPause saves no position.
	 */
	private DShelf myShelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_reader);
		// Created only when no instance exists yet, so a later reader reuses the first one.
		if (SQLiteBooksDatabase.Instance() == null) {
			new SQLiteBooksDatabase(this, "READER");
		}
		((ZLAndroidLibrary) ZLibrary.Instance()).setActivity(this);
		final int brightness = ((CoreApplication) getApplication()).ScreenBrightnessLevelOption.getValue();
		// A stored level of 0 or below leaves the screen brightness unchanged.
		if (brightness > 0) {
			ZLibrary.Instance().setScreenBrightness(brightness);
		}

		final String path = getIntent().getStringExtra(BOOK_PATH_KEY);
		myFBReaderApp = new FBReaderApp(path);
		myFBReaderApp.setViewWidget((ReaderWidget) findViewById(R.id.reader_view));

		// Each popup is created once here and captured by the action bodies below, so every run of
		// an action reuses the same popup.
		final FontPopup fontPopup = new FontPopup(myFBReaderApp);
		final BackGroundPopup backGroundPopup = new BackGroundPopup(myFBReaderApp);
		final BrightNessPopup brightNessPopup = new BrightNessPopup(myFBReaderApp);
		final AnimationPopup animationPopup = new AnimationPopup(myFBReaderApp);

		myFBReaderApp.addAction("menu", new FBAndroidAction(this, myFBReaderApp) {
			protected void run() {
				new ReaderPopMenu(BaseActivity).show();
			}
		});
		myFBReaderApp.addAction("font", new FBAndroidAction(this, myFBReaderApp) {
			protected void run() {
				fontPopup.runFont();
			}
		});
		myFBReaderApp.addAction("bgmodel", new FBAndroidAction(this, myFBReaderApp) {
			protected void run() {
				backGroundPopup.runBackGround();
			}
		});
		myFBReaderApp.addAction("brightness", new FBAndroidAction(this, myFBReaderApp) {
			protected void run() {
				brightNessPopup.runBrightNess();
			}
		});
		myFBReaderApp.addAction("animation", new FBAndroidAction(this, myFBReaderApp) {
			protected void run() {
				animationPopup.runAnimation();
			}
		});
		new ReaderForms(this, myFBReaderApp).addActions();

		final DShelf shelf = findShelf(path);
		// Uses the shelf record's encoding when there is one, and GBK otherwise. For example, a
		// file opened from outside the shelf, or a record with a null encoding, is read as GBK.
		if (!myFBReaderApp.openBook(shelf != null && shelf.encoding != null ? shelf.encoding : "GBK")) {
			final ReaderDialog dialog = new ReaderDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			dialog.Show(getString(R.string.tips_open_file_failed));
			// Returning here skips the position restore and leaves myShelf null, so onPause will
			// not overwrite the saved position.
			return;
		}
		if (shelf != null) {
			myShelf = shelf;
			myFBReaderApp.setPosition((int) shelf.startpoint);
			new DShelfManager().read(String.valueOf(shelf.id));
		}
	}

	private static DShelf findShelf(String path) {
		// Scans every shelf book and returns the first whose path is exactly equal. A null path
		// matches nothing and gives null.
		for (DShelf shelf : new DShelfManager().getShelfBooks()) {
			if (shelf.path != null && shelf.path.equals(path)) {
				return shelf;
			}
		}
		return null;
	}

	/**
	 * The popups' panels are built each time the reader comes into view, so that they show what
	 * changed meanwhile (a font got from the font list), and taken off when it goes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		final RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view);
		for (ZLApplication.PopupPanel popup : myFBReaderApp.popupPanels()) {
			((PopupPanel) popup).createControlPanel(this, root, PopupWindow.Location.Bottom);
		}
	}

	@Override
	protected void onStop() {
		// Closes the open popup before its window is taken off the layout.
		myFBReaderApp.hideActivePopup();
		for (ZLApplication.PopupPanel popup : myFBReaderApp.popupPanels()) {
			((PopupPanel) popup).removeWindow();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (myShelf != null) {
			// Saves on every pause, not only on exit, so the position is stored even if the
			// activity is later destroyed without running its other callbacks.
			myShelf.startpoint = myFBReaderApp.getPosition();
			new DShelfManager().update(myShelf);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Runs the same "menu" action registered in onCreate.
			myFBReaderApp.doAction("menu");
			return true;
		}
		// Back first closes an open popup and leaves the reader only when no popup is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && myFBReaderApp.getActivePopup() != null) {
			myFBReaderApp.hideActivePopup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
