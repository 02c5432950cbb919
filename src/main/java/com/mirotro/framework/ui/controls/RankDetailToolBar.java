/*
 * A text tab bar of up to five items inflated from a layout. setBars labels one item per string,
 * makes it visible, tags it with its index and highlights the first. Tapping an item tells the
 * hosting RankDetailActivity to display that index and then moves the highlight; the constructor
 * casts the context, so it must be a RankDetailActivity. setPressed loops over bars, so setBars
 * has to run before any highlight or click.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreren.mayi.R;
import com.alreren.mayi.RankDetailActivity;

import java.util.List;

public class RankDetailToolBar extends LinearLayout implements View.OnClickListener {
	public RankDetailActivity rankDetailActivity;
	List<String> bars;

	/**
	 * Holds the same five item ids that getView switches over.
	 */
	public static int[] toolbarItem = { R.id.text_toolbar_item1,
			R.id.text_toolbar_item2, R.id.text_toolbar_item3,
			R.id.text_toolbar_item4, R.id.text_toolbar_item5 };

	/**
	 * Strings are mapped to items by position; through getView's default, any index past 4 lands
	 * on the first item.
	 */
	public void setBars(List<String> bars) {
		this.bars = bars;
		int i = 0;
		for (String bar : bars) {
			ViewGroup tempViewGroup = (ViewGroup) getView(i);
			TextView textView = (TextView) tempViewGroup
					.findViewById(R.id.text);
			textView.setText(bar);
			tempViewGroup.setVisibility(ViewGroup.VISIBLE);
			tempViewGroup.setOnClickListener(this);
			tempViewGroup.setTag(i);
			// The highlight runs while the first bar is handled, when bars already holds the full
			// list, so setPressed walks every index, including items not labelled yet.
			if (i == 0)
				setPressed(0);
			i++;
		}
	}

	public RankDetailToolBar(Context context) {
		this(context, null);
	}

	public RankDetailToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RankDetailToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.ctrl_market_text_toolbar, this, true);
		rankDetailActivity = (RankDetailActivity) context;
	}

	/**
	 * 设置选中ViewGroup
	 */
	public void setPressed(int viewId) {
		// The selected item gets the focus background and selected text colour, every other item a
		// cleared background and the normal colour; both use a 14 sp text size.
		for (int i = 0; i < bars.size(); i++) {

			ViewGroup tempViewGroup = (ViewGroup) getView(i);
			if (i == viewId) {
				if (tempViewGroup != null) {
					tempViewGroup
							.setBackgroundResource(R.drawable.market_tab_bar_bkg_focus);
					TextView textView = (TextView) tempViewGroup
							.findViewById(R.id.text);
					textView.setTextSize(14);
					textView.setTextColor(this.getContext().getResources()
							.getColor(R.color.text_banner_color_sel));
				}
			} else {
				if (tempViewGroup != null) {
					tempViewGroup.setBackgroundDrawable(null);
					TextView textView = (TextView) tempViewGroup
							.findViewById(R.id.text);
					textView.setTextSize(14);
					textView.setTextColor(this.getContext().getResources()
							.getColor(R.color.text_banner_color));
				}
			}

		}

		this.invalidate();
	}

	/**
	 * Indexes 0–4 map to the five item ids; any other value falls back to the first item.
	 */
	public View getView(int viewId) {
		View mView;
		switch (viewId) {
		case 0:
			mView = findViewById(R.id.text_toolbar_item1);
			break;
		case 1:
			mView = findViewById(R.id.text_toolbar_item2);
			break;
		case 2:
			mView = findViewById(R.id.text_toolbar_item3);
			break;
		case 3:
			mView = findViewById(R.id.text_toolbar_item4);
			break;
		case 4:
			mView = findViewById(R.id.text_toolbar_item5);
			break;
		default:
			mView = findViewById(R.id.text_toolbar_item1);
		}

		return mView;
	}

	@Override
	public void onClick(View v) {
		// The host switches its display first, then the highlight follows.
		final int tagId = (Integer) v.getTag();
		rankDetailActivity.setDisplay(tagId);

		setPressed(tagId);
	}
}
