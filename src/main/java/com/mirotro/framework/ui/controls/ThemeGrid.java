/*
 * Grid view that sets its own layout in code: as many columns as fit the width, columns stretched
 * to fill it, content centred, fast scrolling and overlaid scrollbars.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

public class ThemeGrid extends GridView {

	public ThemeGrid(Context context) {
		this(context, null);
	}

	public ThemeGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(AUTO_FIT);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER);
		setScrollingCacheEnabled(true);
		setFastScrollEnabled(true);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		
	}

}
