package com.mirotro.framework.ui.activity;

/**
 * A market screen whose title follows the data it loads.
 */
public interface IActivity {

	/**
	 * Capital S, so this is a separate method from Activity.setTitle.
	 */
	void SetTitle(CharSequence title);
}
