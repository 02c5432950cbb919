/*
 * A four-slot icon toolbar for the market screen. The attrs constructor inflates the shared icon
 * toolbar layout, fills slots 0–3 with icon, label and index tag, sets the selected background,
 * and highlights slot 0. A tap highlights that slot and asks the hosting MarketActivity to show
 * the view with the same index, so the context must be a MarketActivity. The single-argument
 * constructor inflates nothing.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreren.mayi.MarketActivity;
import com.alreren.mayi.R;

public class MarketToolBar extends AbsToolbar {
	private MarketActivity marketActivity;

	@Override
	public void onClick(View v) {
		// The tag is the index given to setIcons; the slot is highlighted before the host switches
		// its display.
		final int tagId = (Integer) v.getTag();
		setPressed(tagId);
		marketActivity = (MarketActivity) this.getContext();
		marketActivity.setDisplayView(tagId);
	}

	public MarketToolBar(Context context) {
		super(context);
	}

	public MarketToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ctrl_icon_toolbar, this,
				true);
		setIcons(0, R.drawable.toolbox_hot, 0, R.string.toobox_hot);
		setIcons(1, R.drawable.toolbox_rank, 1, R.string.toobox_rank);
		setIcons(2, R.drawable.toolbox_category, 2, R.string.toobox_category);
		setIcons(3, R.drawable.toolbox_search, 3, R.string.toobox_search);

		setSelector(R.drawable.toolbox_bg_sel);

		setPressed(0);
	}

	/**
	 * groupId picks the slot through getView, and tagId becomes the index passed on click; the
	 * slot is also made visible and wired to this listener.
	 */
	public void setIcons(int groupId, int resourceId, int tagId, int textId) {
		Drawable iconDrawable = getContext().getResources().getDrawable(
				resourceId);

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
	 * 设置选中ViewGroup(viewId：0：最热图书，1:排行，2：分类,3:搜索)
	 */
	public void setPressed(int viewId) {

		// Only the first four slots are touched: the chosen one gets the selector background, the
		// rest have theirs cleared, and missing slots are skipped, so a viewId outside 0–3 clears
		// every slot.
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
}
