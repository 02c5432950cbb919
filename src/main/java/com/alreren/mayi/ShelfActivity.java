/*
 * Hosts the bookshelf and the settings page in one ViewFlipper and sends the clicks of the toolbar
 * buttons and the three settings rows to a single onClick, which opens another activity or the
 * about dialog. Each time the activity returns to the front, the shelf reloads its data. The Back
 * key is caught so that a dialog asks before the activity finishes.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.mirotro.framework.ui.activity.ShelfBaseActivity;
import com.mirotro.framework.ui.controls.AboutDialog;
import com.mirotro.framework.ui.controls.CustomDialog;
import com.mirotro.framework.ui.page.ShelfHomePage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

/**
 * The launcher: the bookshelf and the settings page in one ViewFlipper, child 0 the shelf and 1
 * the settings, switched by the ShelfToolBar below them.
 */
public class ShelfActivity extends ShelfBaseActivity implements View.OnClickListener {

	private ViewFlipper viewFlipper;
	private ShelfHomePage shelfHomePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns on the analytics library's error reporting for this activity before the layout is
		// built.
		MobclickAgent.onError(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.activity_shelf, null);
		setContentView(layout);
		viewFlipper = (ViewFlipper) layout.findViewById(R.id.flipper);
		shelfHomePage = (ShelfHomePage) layout.findViewById(R.id.shelf_home_page);
		layout.findViewById(R.id.shelf_help_operation).setOnClickListener(this);
		layout.findViewById(R.id.about_aboutus).setOnClickListener(this);
		layout.findViewById(R.id.recommend_list).setOnClickListener(this);

		// These two inherited buttons and the three rows above share this listener, and onClick
		// tells them apart by view id.
		menuButton.setOnClickListener(this);
		marketButton.setOnClickListener(this);
		// Opens on the shelf, child 0, which also sets the shelf title.
		setDisplayView(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads on every resume, not only on create, so the shelf reflects changes made while
		// another activity was in front.
		shelfHomePage.getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 0 shows the shelf, 1 the settings.
	 */
	public void setDisplayView(int index) {
		viewFlipper.setDisplayedChild(index);
		// Any index other than 0 gives the settings title.
		setTitle(index == 0 ? R.string.shelf_tool_shelf : R.string.shelf_tool_setting);
	}

	public void showFeedBack() {
		UMFeedbackService.openUmengFeedbackSDK(this);
	}

	public void onClick(View v) {
		// A view whose id has no case here does nothing.
		switch (v.getId()) {
		case R.id.menu_localbooks:
			startActivity(new Intent(this, LocalBooksActivity.class));
			break;
		case R.id.meun_market:
			startActivity(new Intent(this, MarketActivity.class));
			break;
		case R.id.shelf_help_operation:
			startActivity(new Intent(this, GuideActivity.class));
			break;
		case R.id.about_aboutus:
			new AboutDialog(this).show();
			break;
		case R.id.recommend_list:
			startActivity(new Intent(this, RecommendActivity.class));
			break;
		}
	}

	/**
	 * Back asks before the app closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed even if the user never confirms. Only the dialog's OK button calls
		// finish, so closing the dialog any other way leaves the activity open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setTitle(getString(R.string.quit_title));
			dialog.message = getString(R.string.quit_tip);
			dialog.setDialogButton(R.string.ok, new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			dialog.show();
			return true;
		}
		// Every other key gets the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
