/*
 * A text tab bar of up to five items inflated from one layout. setBars labels, shows and tags the
 * leading items with the given strings. Clicking an item tells the category page which entry to
 * display and then highlights that item. setPressed restyles every item at once, so the pressed
 * state lives only in backgrounds and text colours.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotro.framework.ui.page.MarketCategoryPage;
import com.alreren.mayi.R;

import java.util.List;

public class CategoryToolBar extends LinearLayout implements View.OnClickListener {
    /**
     * Positions 0 to 4 map to these ids in order. getView and the position tags set in setBars
     * rely on this order.
     */
    public static int[] toolbarItem = new int[]{R.id.text_toolbar_item1,
            R.id.text_toolbar_item2, R.id.text_toolbar_item3, R.id.text_toolbar_item4,
            R.id.text_toolbar_item5};

    /**
     * Must be assigned by the owner before the first click, because onClick calls setDisplay on it
     * directly.
     */
    public MarketCategoryPage marketCategoryPage;

    /**
     * Kept so that setPressed knows how many items to restyle.
     */
    List<String> bars;


    public CategoryToolBar(Context context) {
        this(context, null);
    }

    public CategoryToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.ctrl_market_text_toolbar, this, true);
    }

    /**
     * Items are only made visible here, so items past the list's size keep the visibility the
     * layout gives them. A position past 4 resolves to the first item through getView.
     */
    public void setBars(List<String> barsValue) {
        int i = 0;
        bars = barsValue;
        for (String bar : bars) {
            ViewGroup tempViewGroup = (ViewGroup) getView(i);
            TextView textView = (TextView) tempViewGroup.findViewById(R.id.text);
            textView.setText(bar);
            tempViewGroup.setVisibility(VISIBLE);
            tempViewGroup.setOnClickListener(this);
            // The tag stores the position as an Integer, which onClick unboxes to pick both the
            // page entry and the highlighted item.
            tempViewGroup.setTag(i);
            if (i == 0) {
                // This runs while the later items are still unlabelled. It works because bars is
                // already assigned and setPressed styles items by position only.
                this.setPressed(0);
            }
            i++;
        }
    }

    /**
     * The item at viewId gets the focus background and the selected text colour; every other item
     * loses its background and gets the normal colour. Text size is 15 sp either way. A viewId
     * outside the list highlights nothing.
     */
    public void setPressed(int viewId) {
        for (int i = 0; i < bars.size(); i++) {
            ViewGroup tempViewGroup = (ViewGroup) getView(i);
            if (i == viewId) {
                if (tempViewGroup != null) {
                    tempViewGroup.setBackgroundResource(R.drawable.market_tab_bar_bkg_focus);
                    TextView textView = (TextView) tempViewGroup.findViewById(R.id.text);
                    textView.setTextSize(15);
                    textView.setTextColor(getContext().getResources().getColor(R.color.text_banner_color_sel));
                }
            } else {

                if (tempViewGroup != null) {
                    tempViewGroup.setBackgroundDrawable(null);
                    TextView textView = (TextView) tempViewGroup.findViewById(R.id.text);
                    textView.setTextSize(15);
                    textView.setTextColor(getContext().getResources().getColor(R.color.text_banner_color));
                }
            }
        }
        this.invalidate();
    }

    /**
     * Same mapping as toolbarItem: positions 0 to 4 go to their ids, and anything else goes to the
     * first item.
     */
    public View getView(int viewId) {
        View mView;

        switch (viewId) {
            case 0:
                mView = this.findViewById(toolbarItem[0]);
                break;
            case 1:
                mView = this.findViewById(toolbarItem[1]);
                break;
            case 2:
                mView = this.findViewById(toolbarItem[2]);
                break;
            case 3:
                mView = this.findViewById(toolbarItem[3]);
                break;
            case 4:
                mView = this.findViewById(toolbarItem[4]);
                break;
            default:
                mView = this.findViewById(toolbarItem[0]);
                break;
        }

        return mView;
    }

    /**
     * The page is switched first and the highlight follows, both using the position stored as the
     * tag.
     */
    public void onClick(View v) {
        int tagId = (Integer) v.getTag();
        marketCategoryPage.setDisplay(tagId);
        this.setPressed(tagId);
    }
}
