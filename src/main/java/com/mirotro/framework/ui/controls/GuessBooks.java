/*
 * Shows recommended books as clickable name labels, packed greedily into rows no wider than the
 * given width. Each label carries its DBook as a tag. A click switches the hosting
 * BookDetailActivity to that book, so the context must be that activity.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotro.framework.data.model.DBook;
import com.alreren.mayi.BookDetailActivity;
import com.alreren.mayi.R;

import java.util.List;

/**
 * 猜你喜欢
 */
public class GuessBooks extends LinearLayout implements View.OnClickListener{
	private LayoutInflater inflater;
    private int width;

	public GuessBooks(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuessBooks(Context context) {
		this(context, null);
	}

	/**
	 * Rebuilds all rows on each call. A label is its measured text, rounded up, plus horizontal
	 * padding; once the running total plus this view's padding reaches mWidth, the current row is
	 * added and the label opens the next. The last row is added after the final book; an empty
	 * list adds nothing.
	 */
	public void setWord(List<DBook> dBooks, int mWidth) {
		width = mWidth;
		removeAllViews();
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout singleLinearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(containerLayoutParams);
		setOrientation(LinearLayout.VERTICAL);
		int tempWidth = 0;
		int count = 1;
		int totalCount = dBooks.size();

		int layoutPadding = getPaddingLeft() + getPaddingRight();
		for (DBook dBook : dBooks) {
			TextView urlTextView = (TextView) inflater.inflate(
					R.layout.ctrl_market_word_item, null);
			urlTextView.setText(dBook.name);
			urlTextView.setSingleLine();
			urlTextView.setTag(dBook);
			// 按文字宽度计算，超出一行时换行
			int pRight = urlTextView.getPaddingRight();
			int pLeft = urlTextView.getPaddingLeft();
			float fontSize = urlTextView.getTextSize();
			Paint paint = new Paint();
			paint.setTextSize(fontSize);
			String textString = dBook.name;
			int wordWidth = pRight + pLeft + (int) Math.ceil(paint.measureText(textString));
			tempWidth += wordWidth;
			if (tempWidth + layoutPadding >= width) {
				addView(singleLinearLayout);
				singleLinearLayout = new LinearLayout(getContext());
				tempWidth = wordWidth;
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.width = wordWidth;
			singleLinearLayout.addView(urlTextView, layoutParams);
			urlTextView.setOnClickListener(this);
			if (count == totalCount) {
				addView(singleLinearLayout);
			}
			count++;
		}
	}

	/**
	 * Replaces the activity's current book in place and reloads its data and title; no new screen
	 * is opened.
	 */
	@Override
	public void onClick(View v) {
		DBook dBook = (DBook) v.getTag();
		
		//修改成当前看的书
		BookDetailActivity  activity=(BookDetailActivity)getContext();
		activity.dBook=dBook;
		activity.setData();
		activity.SetTitle(dBook.name);
	}

}
