package com.mirotro.android.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alreren.mayi.R;
import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.ui.controls.ReaderPopMenu;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.zlibrary.core.library.ZLibrary;
import com.mirotro.zlibrary.ui.android.library.ZLAndroidLibrary;
import com.mirotro.zlibrary.ui.android.view.ReaderWidget;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the book named by the "BookPath" extra, with the reader menu on the menu key and the
 * font, background, brightness and page-turn popups over the page.
 */
public class ReaderActivity extends Activity {

	public static final String BOOK_PATH_KEY = "BookPath";

	private FBReaderApp myFBReaderApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_reader);
		if (SQLiteBooksDatabase.Instance() == null) {
			new SQLiteBooksDatabase(this, "READER");
		}
		((ZLAndroidLibrary) ZLibrary.Instance()).setActivity(this);

		myFBReaderApp = new FBReaderApp(getIntent().getStringExtra(BOOK_PATH_KEY));
		myFBReaderApp.setViewWidget((ReaderWidget) findViewById(R.id.reader_view));

		final RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view);
		final FontPopup fontPopup = new FontPopup(myFBReaderApp);
		final BackGroundPopup backGroundPopup = new BackGroundPopup(myFBReaderApp);
		final BrightNessPopup brightNessPopup = new BrightNessPopup(myFBReaderApp);
		final AnimationPopup animationPopup = new AnimationPopup(myFBReaderApp);
		fontPopup.createControlPanel(this, root, PopupWindow.Location.Bottom);
		backGroundPopup.createControlPanel(this, root, PopupWindow.Location.Bottom);
		brightNessPopup.createControlPanel(this, root, PopupWindow.Location.Bottom);
		animationPopup.createControlPanel(this, root, PopupWindow.Location.Bottom);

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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			new ReaderPopMenu(this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
