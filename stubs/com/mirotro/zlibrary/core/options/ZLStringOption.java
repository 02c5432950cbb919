/*
 * Stand-in for the reading engine: a text option.
 */
package com.mirotro.zlibrary.core.options;

public class ZLStringOption extends ZLOption {
	private final String myDefaultValue;

	public ZLStringOption(String group, String optionName, String defaultValue) {
		super(group, optionName);
		myDefaultValue = defaultValue;
	}

	public String getValue() {
		return getConfigValue(myDefaultValue);
	}

	public void setValue(String value) {
		setConfigValue(value);
	}
}
