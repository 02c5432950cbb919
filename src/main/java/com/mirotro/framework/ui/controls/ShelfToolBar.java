/*
 * A four-slot icon toolbar for the shelf screen with shelf, market, setting and feedback slots.
 * The attrs constructor inflates the shared icon toolbar layout, fills each slot with icon, label
 * and index tag, sets the selected background and highlights slot 0. Clicks are routed by tag:
 * slot 0 shows the shelf page, slot 1 opens MarketActivity when a network is connected or shows a
 * toast otherwise, slot 2 shows display child 1, and slot 3 calls showFeedBack. The context must
 * be a ShelfActivity, since every click casts it.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotro.framework.configuration.CoreApplication;
import com.alreren.mayi.MarketActivity;
import com.alreren.mayi.R;
import com.alreren.mayi.ShelfActivity;

public class ShelfToolBar extends AbsToolbar {
	private ShelfActivity shelfActivity;

	@Override
	public void onClick(View v) {
		// The tag is the slot index given to setIcons.
		final int tagId = (Integer) v.getTag();
		shelfActivity = (ShelfActivity) this.getContext();
		switch (tagId) {
		case 0:
			shelfActivity.setDisplayView(tagId);
			setPressed(tagId);
			break;
		case 1:
			// The market opens as a separate activity, so the highlight stays on the current slot.
			if (getNetWork()) {
				Intent intent = new Intent(getContext(), MarketActivity.class);
				this.getContext().startActivity(intent);
			} else {
				CustomToast netErrorToast = new CustomToast(
						CoreApplication.mContext);
				netErrorToast.setText(this.getContext().getString(
						R.string.sofeware_page_notfound_net));
				netErrorToast.setDuration(500);
				netErrorToast.show();

			}

			break;
		case 2:// 设置
			// Tag 2 maps to display child 1 while slot 2 gets the highlight, e.g.
			// setDisplayView(1) then setPressed(2).
			final int displayChild = tagId - 1;
			shelfActivity.setDisplayView(displayChild);
			setPressed(tagId);
			break;
		case 3:
			// Feedback leaves both the display and the highlight unchanged.
			shelfActivity.showFeedBack();
			break;
		default:
			// No slot here is tagged outside 0–3; other tags would show and highlight the view
			// with the same index.
			shelfActivity.setDisplayView(tagId);
			setPressed(tagId);
		}

	}

	public ShelfToolBar(Context context) {
		super(context);
	}

	public ShelfToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ctrl_icon_toolbar, this,
				true);
		setIcons(0, R.drawable.shelf_btn_shujia, 0, R.string.shelf_tool_shelf);
		setIcons(1, R.drawable.shelf_btn_shucheng, 1,
				R.string.shelf_tool_market);
		setIcons(2, R.drawable.shelf_btn_setting, 2, R.string.shelf_tool_setting);
		setIcons(3, R.drawable.shelf_btn_fankui, 3, R.string.shelf_tool_feedback);

		setSelector(R.drawable.toolbox_bg_sel);

		setPressed(0);
	}

	/**
	 * groupId picks the slot via getView and tagId becomes the value onClick switches on; the slot
	 * is also made visible and wired to this listener.
	 */
	public void setIcons(int groupId, int resourceId, int tagId, int textId) {
		Drawable iconDrawable = this.getContext().getResources()
				.getDrawable(resourceId);

		ViewGroup tempViewGroup = (ViewGroup) getView(groupId);
		ImageView iconImageView = (ImageView) tempViewGroup
				.findViewById(R.id.icon);
		TextView iconTextView = (TextView) tempViewGroup
				.findViewById(R.id.text);
		iconTextView.setText(textId);
		tempViewGroup.setVisibility(ViewGroup.VISIBLE);
		iconImageView.setImageDrawable(iconDrawable);
		tempViewGroup.setTag(tagId);
		tempViewGroup.setOnClickListener(this);
	}

	/**
	 * 设置选中ViewGroup(viewId：0：书架，1：书城，2：设置,3:反馈)
	 */
	public void setPressed(int viewId) {

		// Only slots 0–3 are touched: the chosen one gets the selector background, the others are
		// cleared, and missing slots are skipped.
		for (int i = 0; i < 4; i++) {

			ViewGroup tempViewGroup = (ViewGroup) getView(i);
			if (i == viewId) {
				if (tempViewGroup != null) {
					tempViewGroup.setBackgroundResource(selector);
				}
			} else {
				if (tempViewGroup != null) {
					tempViewGroup.setBackgroundDrawable(null);
				}
			}

		}

		this.invalidate();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * Returns true only when an active network exists and reports connected; roaming or not gives
	 * the same true, and no active network gives false.
	 */
	public boolean getNetWork() {
		ConnectivityManager manager = (ConnectivityManager) this.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 检查网络连接
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.isRoaming()) {
				return true;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}
