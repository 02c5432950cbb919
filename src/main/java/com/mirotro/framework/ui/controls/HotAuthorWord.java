/*
 * Renders a titled block of popular author names: a tip text view followed by rows of clickable
 * name labels wrapped to the given width. Each label's tag is its DHotAuthor, which a click passes
 * to AuthorBooksActivity under the extra "author". That putExtra form needs DHotAuthor to be
 * Serializable or Parcelable.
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

import com.mirotro.framework.data.model.DHotAuthor;
import com.alreren.mayi.AuthorBooksActivity;
import com.alreren.mayi.R;

import java.util.List;

/**
 * 热门作者
 */
public class HotAuthorWord extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private int width;
    private List<DHotAuthor> authors;
    public HotAuthorWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotAuthorWord(Context context) {
        this(context, null);
    }

    public void setWord(List<DHotAuthor> authorValue,int widthValue) {
        width = widthValue;
        authors  = authorValue;
        removeAllViews();
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout singleLinearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(containerLayoutParams);
        setOrientation(LinearLayout.VERTICAL);
        // The title is added first, so it stays on top and remains even when authors is empty.
        TextView textView = (TextView)inflater.inflate(R.layout.ctrl_tip_textview, null);
        textView.setText(getContext().getString(R.string.hotauthor));
        addView(textView);
        int tempWidth = 0;
        int count = 1;
        int totalCount = authors.size();
        // Only the container's own padding is counted against width, not the margins of the rows.
        int layoutPadding = getPaddingLeft() + getPaddingRight();
        for (DHotAuthor child : authors) {
            TextView  urlTextView = (TextView) inflater.inflate(
                    R.layout.ctrl_market_word_item, null);
            urlTextView.setText(child.name);
            urlTextView.setTag(child);
            urlTextView.setSingleLine();
            int pRight = urlTextView.getPaddingRight();
            int pLeft = urlTextView.getPaddingLeft();
            float fontSize = urlTextView.getTextSize();
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            String textString = child.name;
            int wordWidth = pRight + pLeft + (int) Math.ceil(paint.measureText(textString));
            // Example: width 400, padding 0, labels 150 each: totals 150 and 300 stay on row one;
            // 450 reaches 400, so row one is added and the third label starts row two with
            // tempWidth 150.
            tempWidth += wordWidth;
            if (tempWidth + layoutPadding >= width) {
                addView(singleLinearLayout);
                singleLinearLayout = new LinearLayout(getContext());
                tempWidth = wordWidth;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width = wordWidth;
            // Height is a fixed 60 pixels, while width follows the measured text.
            layoutParams.height = 60;
            singleLinearLayout.addView(urlTextView, layoutParams);
            urlTextView.setOnClickListener(this);
            if (count == totalCount) {
                addView(singleLinearLayout);
            }
            count++;
        }
    }
    @Override
      public void onClick(View v) {
        // The tag was set to the author in setWord, so this cast holds for labels built there.
        DHotAuthor child = (DHotAuthor) v.getTag();
        Intent intent = new Intent(getContext(),AuthorBooksActivity.class);
        intent.putExtra("author",child);
        getContext().startActivity(intent);
    }
}
