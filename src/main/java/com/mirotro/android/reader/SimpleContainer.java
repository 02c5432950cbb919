package com.mirotro.android.reader;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty frame for a screen's content.
 */
class SimpleContainer extends FrameLayout {

	/**
	 * Built only from code in this package, with no XML attributes.
	 */
	SimpleContainer(Context context) {
		super(context);
	}
}
