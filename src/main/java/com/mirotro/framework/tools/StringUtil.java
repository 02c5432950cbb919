package com.mirotro.framework.tools;

public class StringUtil {

	/**
	 * Cuts str to at most maxLen characters and then appends suffix; a shorter or null str is
	 * returned as it is.
	 */
	public static String subString(String str, int maxLen, String suffix) {
		if (str == null || str.length() <= maxLen) {
			return str;
		}
		// Example: ("abcdef", 3, "...") gives "abc...", so the result is up to maxLen plus the
		// suffix length.
		return str.substring(0, maxLen) + suffix;
	}
}
