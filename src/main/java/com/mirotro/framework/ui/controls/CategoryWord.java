/*
 * Builds the block for one category: a heading with its name, then its children as clickable words
 * wrapped into rows of the given width. Clicking a word opens the book list for that child. Words
 * are measured by a Paint at the item's text size plus side padding, and a row closes when the
 * running width plus this view's padding reaches the limit.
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

import com.mirotro.framework.data.model.DCategory;
import com.alreren.mayi.CategoryBooksActivity;
import com.alreren.mayi.R;

public class CategoryWord extends LinearLayout implements View.OnClickListener {

    private int width;

    private DCategory category;
    private LayoutInflater inflater;

    public CategoryWord(Context context) {
        this(context, null);
    }

    public CategoryWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears earlier views first, so calling it again replaces the whole block. The heading is
     * added before any row so it stays on top. A category with no children shows only the heading.
     */
    public void setWord(DCategory categoryValue, int widthValue) {
        this.width = widthValue;
        category = categoryValue;
        this.removeAllViews();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout singleLinearLayout = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams containerLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(containerLayoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        TextView textView = (TextView) inflater.inflate(R.layout.ctrl_tip_textview, null);
        textView.setText(category.name);
        this.addView(textView);

        int tempWidth = 0;
        int count = 1;
        int totalCount = category.children.size();

        int layoutPadding = getPaddingLeft() + getPaddingRight();
        for (DCategory child : category.children) {

            TextView urlTextView = (TextView) inflater.inflate(
                    R.layout.ctrl_market_category_word_item, null);
            urlTextView.setText(child.name);
            urlTextView.setTag(child);
            urlTextView.setSingleLine();

            int pRight = urlTextView.getPaddingRight();
            int pLeft = urlTextView.getPaddingLeft();

            float fontSize = urlTextView.getTextSize();

            Paint paint = new Paint();
            paint.setTextSize(fontSize);

            String textString = child.name;

            // Example: left and right padding of 10 each, with text measuring 53.2 px, rounded up
            // to 54, gives a word width of 74.
            int wordWidth = pRight + pLeft + (int) Math.ceil(paint.measureText(textString));

            tempWidth += wordWidth;

            // Example: width 400 and padding 0 with words of 150, 150 and 120 give 420 >= 400 on
            // the third word, so the first row closes with two words and the new row starts at
            // 120. Exactly reaching the width also breaks.
            if (tempWidth + layoutPadding >= width) {
                this.addView(singleLinearLayout);
                singleLinearLayout = new LinearLayout(this.getContext());
                tempWidth = wordWidth;
            }

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            layoutParams.width = wordWidth;
            // Every word is given a fixed height of 60 pixels, whatever its text size.
            layoutParams.height = 60;

            singleLinearLayout.addView(urlTextView, layoutParams);
            urlTextView.setOnClickListener(this);

            // The final row is added only after its last word, since rows are otherwise added only
            // when a later word overflows.
            if (count == totalCount) {
                this.addView(singleLinearLayout);
            }
            count++;
        }
    }

    /**
     * The tag holds the child DCategory set in setWord. putExtra accepts it only as a Serializable
     * or Parcelable. Unlike the tag control, the current activity stays open.
     */
    public void onClick(View view) {
        DCategory child = (DCategory)view.getTag();
        Intent intent = new Intent(this.getContext(), CategoryBooksActivity.class);
        intent.putExtra("category", child);
        this.getContext().startActivity(intent);
    }
}
