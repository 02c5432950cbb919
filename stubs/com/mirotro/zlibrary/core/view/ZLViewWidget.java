/*
 * Stand-in for the reading engine: the widget that shows the text.
 */
package com.mirotro.zlibrary.core.view;

public interface ZLViewWidget {
	void reset();

	void repaint();

	void reSetAnimation();
}
