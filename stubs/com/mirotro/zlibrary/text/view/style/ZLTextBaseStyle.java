/*
 * Stand-in for the reading engine: the font family and size the text is set in.
 */
package com.mirotro.zlibrary.text.view.style;

import com.mirotro.zlibrary.core.options.ZLIntegerRangeOption;
import com.mirotro.zlibrary.core.options.ZLStringOption;

public class ZLTextBaseStyle {
	private static final String GROUP = "Style";

	public final ZLStringOption FontFamilyOption = new ZLStringOption(GROUP, "Base:fontFamily", "Droid Mono");
	public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption(GROUP, "Base:fontSize", 2, 100, 22);

	ZLTextBaseStyle() {
	}

	public String getFontFamily() {
		return FontFamilyOption.getValue();
	}

	public int getFontSize() {
		return FontSizeOption.getValue();
	}
}
