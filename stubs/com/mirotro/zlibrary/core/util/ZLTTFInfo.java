/*
 * Stand-in for the reading engine: the names a TrueType font file gives itself.
 */
package com.mirotro.zlibrary.core.util;

public class ZLTTFInfo {
	public String FamilyName;
	public String SubFamilyName;
}
