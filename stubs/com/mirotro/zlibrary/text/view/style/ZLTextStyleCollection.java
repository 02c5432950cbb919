/*
 * Stand-in for the reading engine: the text styles; only the base style is kept.
 */
package com.mirotro.zlibrary.text.view.style;

public class ZLTextStyleCollection {
	private static ZLTextStyleCollection ourInstance;

	public static ZLTextStyleCollection Instance() {
		if (ourInstance == null) {
			ourInstance = new ZLTextStyleCollection();
		}
		return ourInstance;
	}

	private final ZLTextBaseStyle myBaseStyle = new ZLTextBaseStyle();

	private ZLTextStyleCollection() {
	}

	public ZLTextBaseStyle getBaseStyle() {
		return myBaseStyle;
	}
}
