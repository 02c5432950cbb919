/*
 * Grid that fits as many columns as its width allows and stretches them to fill leftover space. It
 * centers its content and turns on the scrolling cache, fast scroll and inset overlay scrollbars.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BookGrid extends GridView {

    public BookGrid(Context context) {
        this(context, null);
    }

    public BookGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setNumColumns(AUTO_FIT);
        this.setStretchMode(STRETCH_COLUMN_WIDTH);

        setGravity(android.view.Gravity.CENTER);

        // 列表滚动时显示缓存
        this.setScrollingCacheEnabled(true);
        this.setFastScrollEnabled(true);
        this.setScrollBarStyle(GridView.SCROLLBARS_INSIDE_OVERLAY);
    }
}
