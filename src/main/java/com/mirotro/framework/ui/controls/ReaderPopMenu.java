/*
 * A bottom-aligned reader menu dialog with a top bar holding a bookmark button and a day/night
 * toggle, above a grid of eight action items. The constructor builds ReaderMenuModel entries
 * (icon, label, action code) and binds them to the grid through ReaderMenuAdapter; picking one
 * dismisses the menu and passes its code to ZLApplication.doAction. The bookmark button saves a
 * bookmark through FBReaderApp, shows a toast and swaps its own background; the toggle changes the
 * colour profile and redraws the page. Menu and Back keys and touches between the top bar and the
 * grid dismiss it.
 */
package com.mirotro.framework.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.ui.adapter.ReaderMenuAdapter;
import com.mirotro.framework.ui.controls.model.ReaderMenuModel;
import com.mirotro.reader.reader.ColorProfile;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.zlibrary.core.application.ZLApplication;
import com.alreren.mayi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器中间layout显示
 */
public class ReaderPopMenu extends Dialog implements AdapterView.OnItemClickListener,
		View.OnTouchListener {
	/**
	 * List order is grid order: onItemClick looks items up by position, so entries must be added
	 * in the order the adapter shows them.
	 */
	private List<ReaderMenuModel> readerMenus = new ArrayList<ReaderMenuModel>();
	private GridView menuGridView;
	private View addMarkView;
	private View readerModeView;
	private View topbarView;
	private View readerView;
	/**
	 * Flips between 0 and 1 on every bookmark tap and only decides which background the bookmark
	 * button shows next.
	 */
	private int status = 0;
	/**
	 * Kept for resources used in the listeners; menu labels are read from CoreApplication.mContext
	 * instead.
	 */
	private Context mContext;

	public ReaderPopMenu(Context context) {
		this(context, R.style.Theme_Dialog_ReaderBase);
	}

	public ReaderPopMenu(Context context, int theme) {
		super(context, theme);
		getWindow().setWindowAnimations(R.style.Animation_Activity_Zoom);
		setContentView(R.layout.dlg_reader_menu);
		mContext = context;
		readerModeView = findViewById(R.id.reader_mode);
		addMarkView = findViewById(R.id.add_bookMark);
		topbarView = findViewById(R.id.top_bar);
		readerView = findViewById(R.id.readermenu);

		addMarkView.setOnClickListener(new AddMarkListener());
		readerModeView.setOnClickListener(new SwitchModeListener());

		getWindow().setGravity(Gravity.BOTTOM);

		final ZLApplication application = ZLApplication.Instance();
		menuGridView = (GridView) findViewById(R.id.gridview);
		// Each entry's actioncode is the key later handed to ZLApplication.doAction when its grid
		// cell is tapped.
		ReaderMenuModel catalogMenu = new ReaderMenuModel();
		catalogMenu.drawid = R.drawable.reader_menu_icon_catalog;
		catalogMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_catalog);
		catalogMenu.actioncode = "toc";
		readerMenus.add(catalogMenu);

		ReaderMenuModel searchMenu = new ReaderMenuModel();
		searchMenu.drawid = R.drawable.reader_menu_icon_search;
		searchMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_search);
		searchMenu.actioncode = "search";
		readerMenus.add(searchMenu);

		ReaderMenuModel jumpMenu = new ReaderMenuModel();
		jumpMenu.drawid = R.drawable.reader_menu_icon_jump;
		jumpMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_jump);
		jumpMenu.actioncode = "navigate";
		readerMenus.add(jumpMenu);

		ReaderMenuModel flipMenu = new ReaderMenuModel();
		flipMenu.drawid = R.drawable.reader_menu_icon_flip;
		flipMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_flip);
		flipMenu.actioncode = "animation";
		readerMenus.add(flipMenu);

		ReaderMenuModel brightnessMenu = new ReaderMenuModel();
		brightnessMenu.drawid = R.drawable.reader_menu_icon_brightness;
		brightnessMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_brightness);
		brightnessMenu.actioncode = "brightness";
		readerMenus.add(brightnessMenu);

		ReaderMenuModel bgMenu = new ReaderMenuModel();
		bgMenu.drawid = R.drawable.reader_menu_icon_bg;
		bgMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_background);
		bgMenu.actioncode = "bgmodel";
		readerMenus.add(bgMenu);

		ReaderMenuModel fontMenu = new ReaderMenuModel();
		fontMenu.drawid = R.drawable.reader_menu_icon_font;
		fontMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_font);
		fontMenu.actioncode = "font";
		readerMenus.add(fontMenu);

		ReaderMenuModel settingMenu = new ReaderMenuModel();
		settingMenu.drawid = R.drawable.reader_menu_icon_setting;
		settingMenu.name = CoreApplication.mContext
				.getString(R.string.reader_menu_setting);
		settingMenu.actioncode = "preferences";
		readerMenus.add(settingMenu);

		for (ReaderMenuModel model : readerMenus) {
			application.isActionVisible(model.actioncode);
			application.isActionEnabled(model.actioncode);
		}

		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean bRet = false;
				switch (keyCode) {
				// Menu always closes the menu and is consumed; Back is consumed only while the
				// dialog is showing.
				case KeyEvent.KEYCODE_MENU:
					dismiss();
					bRet = true;
					break;
				case KeyEvent.KEYCODE_BACK: {
					if (isShowing()) {
						dismiss();
						bRet = true;
					}
				}
					break;
				}
				return bRet;
			}
		});

		ReaderMenuAdapter readerMenuAdapter = new ReaderMenuAdapter(context,
				readerMenus);
		menuGridView.setAdapter(readerMenuAdapter);
		menuGridView.setOnItemClickListener(this);
		// Touches outside the dialog window cancel it as well.
		setCanceledOnTouchOutside(true);

		readerView.setOnTouchListener(this);
	}

	/**
	 * A ThemeOption value of exactly 7 switches to defaultLight and shows the night-mode drawable;
	 * any other value switches to defaultDark and shows the day-mode drawable.
	 */
	private void switchMode() {
		FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
		ColorProfile colorProfile = fbReader.getColorProfile();
		if (colorProfile.ThemeOption.getValue() != 7) {
			colorProfile.setMode("defaultDark");
			readerModeView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.reader_day_mode));

		} else {
			colorProfile.setMode("defaultLight");
			readerModeView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.reader_night_mode));
		}

		// After the profile changes, the view widget is reset, repainted and its animation reset,
		// so the open page is drawn with the new colours.
		fbReader.getViewWidget().reset();
		fbReader.getViewWidget().repaint();
		fbReader.getViewWidget().reSetAnimation();
	}

	private void addBookmark() {
		final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
		// The bookmark is created by the reader app and saved at once, before the toast confirms
		// it.
		fbReader.addBookmark(20, true).save();
		CustomToast shareToast = new CustomToast(CoreApplication.mContext);
		shareToast
				.setText(mContext.getString(R.string.add_bookmark_success));
		shareToast.setDuration(500);
		shareToast.show();
		// Starting from 0, the first tap shows btn_mark and sets 1, the next shows btn_mark_hl and
		// sets 0, alternating on every tap.
		if (status == 0) {
			addMarkView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.btn_mark));
			status = 1;
		} else {
			addMarkView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.btn_mark_hl));
			status = 0;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu is dismissed before the action runs.
		dismiss();
		ReaderMenuModel readerMenuModel = readerMenus.get(position);
		ZLApplication.Instance().doAction(readerMenuModel.actioncode);

	}

	public class AddMarkListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			addBookmark();
		}
	}

	public class SwitchModeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switchMode();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int top = topbarView.getBottom();
		int bottom = menuGridView.getTop();
		float current = event.getRawY();
		if ((current > top) && (current < bottom)) {
			disMiss();
		}
		return true;
	}

	/**
	 * Public wrapper that just dismisses the dialog.
	 */
	public void disMiss() {
		this.dismiss();
	}

}
