/*
 * Hosts a two-tab ranking screen made of a text toolbar and a ViewFlipper holding a ranking list
 * page and a new-book list page. The toolbar gets a reference back to this page, and setDisplay
 * starts the chosen child's data load before flipping to it.
 */
package com.mirotro.framework.ui.page;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mirotro.framework.ui.controls.TextToolBar;
import com.alreren.mayi.R;

import java.util.ArrayList;
import java.util.List;

public class MarketRankPage extends LinearLayout implements
		DialogInterface.OnCancelListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;

	private ViewFlipper viewFlipper;

	public MarketRankPage(Context context) {
		this(context, null);
	}

	public MarketRankPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.page_market_rank, this, true);

		TextToolBar toolBar = (TextToolBar) findViewById(R.id.text_tool_bar);
		// The toolbar keeps a back reference to this page.
		toolBar.marketRankPage = this;

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

		// Bar order must match the flipper children: index 0 is read as a RankListPage and index 1
		// as a RankNewBookPage by setDisplay.
		List<String> bars = new ArrayList<String>();
		bars.add(mContext.getString(R.string.rank_category));
		bars.add(mContext.getString(R.string.rank_newbook));
		toolBar.setBars(bars);

	}

	/**
	 * Any id other than 1 is cast to RankListPage, and only 0 and 1 match a child. Repeating a
	 * call is cheap: both child pages guard loadData with a flag, so switching back to a tab
	 * starts no second fetch. Example: setDisplay(0) loads child 0's ranks once, then shows child
	 * 0.
	 */
	public void setDisplay(int id) {
		if (id == 1) {
			RankNewBookPage rankNewBookPage = (RankNewBookPage) viewFlipper.getChildAt(id);
			rankNewBookPage.loadData();
		}else {
			RankListPage rankListPage = (RankListPage) viewFlipper.getChildAt(id);
			rankListPage.loadData();
		}
		
		viewFlipper.setDisplayedChild(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	public String getTitle() {
		return this.getContext().getString(R.string.toobox_rank);
	}

}
