/*
 * Stand-in for the reading engine: a colour of red, green and blue parts, each 0 to 255.
 */
package com.mirotro.zlibrary.core.util;

public final class ZLColor {
	public final short Red;
	public final short Green;
	public final short Blue;

	public ZLColor(int r, int g, int b) {
		Red = (short)(r & 0xFF);
		Green = (short)(g & 0xFF);
		Blue = (short)(b & 0xFF);
	}

	public ZLColor(int intValue) {
		this((intValue >> 16) & 0xFF, (intValue >> 8) & 0xFF, intValue & 0xFF);
	}

	public int intValue() {
		return (Red << 16) + (Green << 8) + Blue;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ZLColor && ((ZLColor)other).intValue() == intValue();
	}

	@Override
	public int hashCode() {
		return intValue();
	}
}
