/*
 * Lays out a list of hot books as a vertical block: a header tip line, then horizontal rows of
 * single-line word labels that wrap to a new row when their measured widths would reach the given
 * width. Each label carries its DHotBook as its tag. Tapping a label copies the book's id and name
 * into a DBook and opens BookDetailActivity with it under the "book" extra. setWord rebuilds the
 * whole block on every call, so it can be called again with a new list.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DHotBook;
import com.alreren.mayi.BookDetailActivity;
import com.alreren.mayi.R;

import java.util.List;

public class HotBookWord extends LinearLayout implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<DHotBook> books;
	private int width;

	public HotBookWord(Context context) {
		this(context, null);
	}

	public HotBookWord(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * width is the pixel width available to the rows, and the wrap test also counts this view's
	 * own left and right padding. Example: width 480, padding 20, labels 150 wide each: running
	 * totals 150, 300 and 450 fit (450+20 < 480); the fourth makes 600+20 ≥ 480, so the row is
	 * flushed and the fourth label starts a new one.
	 */
	public void setWord(List<DHotBook> books, int width) {
		this.width = width;
		this.books = books;

		// Clearing first keeps repeated calls from stacking old rows under the new ones.
		removeAllViews();

		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout singleLinearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		setLayoutParams(containerLayoutParams);
		setOrientation(LinearLayout.VERTICAL);

		TextView textView = (TextView) inflater.inflate(
				R.layout.ctrl_tip_textview, null);
		textView.setText(getContext().getString(R.string.hotbook));
		addView(textView);

		int tempWidth = 0;
		int count = 1;
		// The last row never overflows, so the label count is used to flush it; an empty list
		// leaves only the header.
		int totalCount = books.size();
		int layoutPadding = getPaddingLeft() + getPaddingRight();

		for (DHotBook child : books) {
			TextView urlTextView = (TextView) inflater.inflate(
					R.layout.ctrl_market_word_item, null);
			urlTextView.setText(child.name);
			urlTextView.setTag(child);
			urlTextView.setSingleLine();

			int pRight = urlTextView.getPaddingRight();
			int pLeft = urlTextView.getPaddingLeft();
			float fontSize = urlTextView.getTextSize();

			// The text is measured with a fresh Paint at the label's own text size, and the
			// label's horizontal padding is added, so the wrap math and the width given to the
			// label agree; ceil rounds up so the text is not clipped.
			Paint paint = new Paint();
			paint.setTextSize(fontSize);
			String textString = child.name;
			int wordWidth = pRight + pLeft
					+ (int) Math.ceil(paint.measureText(textString));
			tempWidth += wordWidth;
			if (tempWidth + layoutPadding >= this.width) {
				addView(singleLinearLayout);
				singleLinearLayout = new LinearLayout(getContext());
				// The label that overflowed opens the new row, so its width alone starts the new
				// running total.
				tempWidth = wordWidth;
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = wordWidth;
			// Row height is a fixed 60 px, whatever the text size.
			layoutParams.height = 60;
			singleLinearLayout.addView(urlTextView, layoutParams);

			urlTextView.setOnClickListener(this);
			if (count == totalCount) {
				addView(singleLinearLayout);
			}
			count++;
		}
	}

	public void onClick(View v) {
		// Relies on the DHotBook tag set in setWord; any other tag would fail this cast.
		DHotBook child = (DHotBook) v.getTag();
		DBook dBook = new DBook();
		dBook.bookid = child.bookid;
		dBook.name = child.name;
		Intent intent = new Intent(getContext(), BookDetailActivity.class);
		intent.putExtra("book", dBook);
		getContext().startActivity(intent);
	}

}
