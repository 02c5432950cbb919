/*
 * Decides whether a line reads as a chapter heading: optional 正, 正文 or spaces at the start, then
 * 第, a digit or Chinese numeral, and a unit such as 章.
 */
package com.mirotro.android.reader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterHelper {
	String regex = "^(正文?|\\s*)\\s*第\\s*[0-9零一二三四五六七八九十百千万]+\\s*[集卷回章节部]+";
	public boolean isMatch(String mString){
		Pattern pattern;

		if(mString.length() > 30 && mString.length() < 10){
			return false;
		}
		
		pattern = Pattern.compile(regex);  
		Matcher matcher = pattern.matcher(mString);
		if(matcher.find()) {
			return true;
		} else {
		    return false;
		}
	}

}
