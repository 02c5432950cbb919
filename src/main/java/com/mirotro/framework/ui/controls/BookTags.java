/*
 * Lays out tag strings as clickable text items in rows, starting a new row when the running width
 * would reach the given width. Clicking an item opens the book list for its tag. Each call to
 * setWord rebuilds all rows. An item's width is its text measured by a Paint at the item's text
 * size, plus the item's left and right padding.
 */
package com.mirotro.framework.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreren.mayi.R;
import com.alreren.mayi.TagBooksActivity;

import java.util.List;

public class BookTags extends LinearLayout implements View.OnClickListener {

    private int width;
    private LayoutInflater inflater;

    public BookTags(Context context) {
        this(context, null);
    }

    public BookTags(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mWidth is the width in pixels that rows wrap against. An empty list adds no rows, because
     * the final row is only added inside the loop.
     */
    public void setWord(List<String> mTags, int mWidth) {
        this.removeAllViews();
        this.width = mWidth;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout singleLinearLayout = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams containerLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(containerLayoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        int tempWidth = 0;
        int count = 1;
        int totalCount = mTags.size();

        int layoutPadding = getPaddingLeft() + getPaddingRight();
        for (String tag : mTags) {

            TextView urlTextView = (TextView) inflater.inflate(
                    R.layout.ctrl_market_word_item, null);
            urlTextView.setText(tag);
            urlTextView.setTag(tag);
            urlTextView.setSingleLine();

            int pRight = urlTextView.getPaddingRight();
            int pLeft = urlTextView.getPaddingLeft();

            float fontSize = urlTextView.getTextSize();

            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            String textString = tag;
            int wordWidth = pRight + pLeft + (int) Math.ceil(paint.measureText(textString));

            tempWidth += wordWidth;

            // Example: width 300, padding 20, items of 120 and 150 give 270 + 20 = 290, so they
            // share a row. A next item of 60 makes 330 + 20 >= 300, so the row is closed and the
            // new one starts at 60. If the first tag alone reaches the width, an empty row is
            // added before it.
            if (tempWidth + layoutPadding >= width) {
                this.addView(singleLinearLayout);
                singleLinearLayout = new LinearLayout(this.getContext());
                tempWidth = wordWidth;
            }

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Fixing the width to the measured value keeps each item exactly as wide as the wrap
            // calculation assumed.
            layoutParams.width = wordWidth;

            singleLinearLayout.addView(urlTextView, layoutParams);
            urlTextView.setOnClickListener(this);

            // The last row is added only after its final item, because otherwise rows are added
            // only when a later tag overflows.
            if (count == totalCount) {
                this.addView(singleLinearLayout);
            }
            count++;
        }
    }

    /**
     * The view's tag holds the string set in setWord. The context must be an Activity for the
     * cast; that activity is finished before the tag's book list is started.
     */
    public void onClick(View view) {
        String tag = (String) view.getTag();
        Intent intent = new Intent(this.getContext(), TagBooksActivity.class);
        intent.putExtra("tag", tag);
        ((Activity) this.getContext()).finish();
        this.getContext().startActivity(intent);
    }
}
