/*
 * Stand-in for the reading engine: a whole-number option held between a least and a greatest
 * value.
 */
package com.mirotro.zlibrary.core.options;

public class ZLIntegerRangeOption extends ZLOption {
	public final int MinValue;
	public final int MaxValue;
	private final int myDefaultValue;

	public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
		super(group, optionName);
		MinValue = minValue;
		MaxValue = maxValue;
		myDefaultValue = limit(defaultValue);
	}

	private int limit(int value) {
		return Math.max(MinValue, Math.min(MaxValue, value));
	}

	public int getValue() {
		try {
			return limit(Integer.parseInt(getConfigValue(String.valueOf(myDefaultValue))));
		} catch (NumberFormatException e) {
			return myDefaultValue;
		}
	}

	public void setValue(int value) {
		setConfigValue(String.valueOf(limit(value)));
	}
}
