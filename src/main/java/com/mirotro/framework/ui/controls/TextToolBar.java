/*
 * Fills up to five fixed slots of an inflated layout with caption strings and keeps one slot
 * styled as selected. setBars writes each caption, makes the slot visible, tags it with its index
 * and registers this toolbar as its click listener. A click reads the tag back, asks
 * marketRankPage to show that child, and then restyles the slots through setPressed. setPressed
 * loops over bars, so setBars must run before it, and marketRankPage must be set before the first
 * click.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotro.framework.ui.page.MarketRankPage;
import com.alreren.mayi.R;

import java.util.List;

public class TextToolBar extends LinearLayout implements View.OnClickListener {

	public MarketRankPage marketRankPage;

	List<String> bars;

	public static int[] toolbarItem = { R.id.text_toolbar_item1,
			R.id.text_toolbar_item2, R.id.text_toolbar_item3,
			R.id.text_toolbar_item4, R.id.text_toolbar_item5 };

	public TextToolBar(Context context) {
		this(context, null);
	}

	public TextToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// Attaching to this view makes the five slots its children, which is how getView finds
		// them by id.
		LayoutInflater.from(context).inflate(R.layout.ctrl_market_text_toolbar,
				this, true);
	}

	public void setBars(List<String> barsValue) {
		bars = barsValue;
		int i = 0;
		for (String bar : bars) {
			// getView maps indexes past 4 back to the first slot, so a sixth caption would
			// overwrite slot 0's text and tag.
			ViewGroup tempViewGroup = (ViewGroup) getView(i);
			TextView textView = (TextView) tempViewGroup
					.findViewById(R.id.text);
			textView.setText(bar);
			tempViewGroup.setVisibility(View.VISIBLE);
			tempViewGroup.setOnClickListener(this);
			// This tag is the index that onClick unboxes and passes on.
			tempViewGroup.setTag(i);
			// Selection starts on the first slot; bars already holds the whole list here, so
			// setPressed restyles every slot.
			if (i == 0) {
				setPressed(0);
			}
			i++;
		}
	}

	public void setPressed(int viewId) {

		for (int i = 0; i < bars.size(); i++) {
			// 转换tempView 为ViewGroup
			ViewGroup tempViewGroup = (ViewGroup) getView(i);
			if (i != viewId) {
				if (tempViewGroup != null) {
					tempViewGroup.setBackgroundDrawable(null);
					TextView textView = (TextView) tempViewGroup
							.findViewById(R.id.text);
					textView.setTextSize(15);
					textView.setTextColor(getContext().getResources().getColor(
							R.color.text_banner_color));
				}

			} else {
				if (tempViewGroup != null) {
					tempViewGroup
							.setBackgroundResource(R.drawable.market_tab_bar_bkg_focus);
					TextView textView = (TextView) tempViewGroup
							.findViewById(R.id.text);
					textView.setTextSize(15);
					textView.setTextColor(getContext().getResources().getColor(
							R.color.text_banner_color_sel));
				}
			}
		}
		invalidate();
	}

	public View getView(int viewId) {
		View mView;
		// Indexes 0 to 4 pick the matching slot; any other value, negatives included, falls back
		// to the first slot.
		switch (viewId) {
		case 0:
			mView = this.findViewById(R.id.text_toolbar_item1);
			break;
		case 1:
			mView = this.findViewById(R.id.text_toolbar_item2);
			break;
		case 2:
			mView = this.findViewById(R.id.text_toolbar_item3);
			break;
		case 3:
			mView = this.findViewById(R.id.text_toolbar_item4);
			break;
		case 4:
			mView = this.findViewById(R.id.text_toolbar_item5);
			break;
		default:
			mView = this.findViewById(R.id.text_toolbar_item1);
			break;
		}
		return mView;
	}

	public void onClick(View v) {
		int tagId = (Integer) v.getTag();
		marketRankPage.setDisplay(tagId);
		setPressed(tagId);
	}

}
