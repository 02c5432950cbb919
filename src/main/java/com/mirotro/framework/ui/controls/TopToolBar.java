/*
 * Plain LinearLayout; the shorter constructors chain to the three-argument one, which hands only
 * context and attributes to the superclass.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 顶部tab栏控件
 */
public class TopToolBar extends LinearLayout {

	public TopToolBar(Context context) {
		this(context, null);
	}

	public TopToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

}
