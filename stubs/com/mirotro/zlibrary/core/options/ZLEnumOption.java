/*
 * Stand-in for the reading engine: an option that takes one value of an enum.
 */
package com.mirotro.zlibrary.core.options;

public class ZLEnumOption<T extends Enum<T>> extends ZLOption {
	private final T myDefaultValue;

	public ZLEnumOption(String group, String optionName, T defaultValue) {
		super(group, optionName);
		myDefaultValue = defaultValue;
	}

	public T getValue() {
		try {
			return Enum.valueOf(myDefaultValue.getDeclaringClass(), getConfigValue(myDefaultValue.name()));
		} catch (IllegalArgumentException e) {
			return myDefaultValue;
		}
	}

	public void setValue(T value) {
		setConfigValue(value.name());
	}
}
