/*
 * Stand-in for the reading engine: a colour option.
 */
package com.mirotro.zlibrary.core.options;

import com.mirotro.zlibrary.core.util.ZLColor;

public class ZLColorOption extends ZLOption {
	private final ZLColor myDefaultValue;

	public ZLColorOption(String group, String optionName, ZLColor defaultValue) {
		super(group, optionName);
		myDefaultValue = defaultValue;
	}

	public ZLColor getValue() {
		try {
			return new ZLColor(Integer.parseInt(getConfigValue(String.valueOf(myDefaultValue.intValue()))));
		} catch (NumberFormatException e) {
			return myDefaultValue;
		}
	}

	public void setValue(ZLColor value) {
		setConfigValue(String.valueOf(value.intValue()));
	}
}
