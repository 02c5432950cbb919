/*
 * Stand-in for the reading engine: the font families it can draw with, the system ones and those
 * of the TrueType files in the fonts folder.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import com.mirotro.reader.Paths;
import com.mirotro.zlibrary.core.util.ZLTTFInfo;
import com.mirotro.zlibrary.core.util.ZLTTFInfoDetector;

public final class AndroidFontUtil {
	private static final List<String> ourSystemFamilies = Arrays.asList("Droid Sans", "Droid Serif", "Droid Mono");
	private static TreeMap<String, File> ourFontFiles;
	private static final HashMap<File, Typeface> ourFileTypefaces = new HashMap<File, Typeface>();

	private static TreeMap<String, File> fontFiles(boolean forceReload) {
		if (ourFontFiles == null || forceReload) {
			ourFontFiles = new TreeMap<String, File>();
			final File[] files = new File(Paths.FontsDirectoryOption().getValue()).listFiles();
			if (files != null) {
				for (File file : files) {
					try {
						final ZLTTFInfo info = new ZLTTFInfoDetector().detectInfo(file);
						if (info != null) {
							ourFontFiles.put(info.FamilyName, file);
						}
					} catch (IOException e) {
					}
				}
			}
		}
		return ourFontFiles;
	}

	public static void fillFamiliesList(ArrayList<String> families, boolean forceReload) {
		families.addAll(ourSystemFamilies);
		families.addAll(fontFiles(forceReload).keySet());
	}

	/**
	 * The typeface of a family: from its file in the fonts folder, else the system's nearest.
	 */
	public static Typeface typeface(String family) {
		File file = fontFiles(false).get(family);
		if ((file == null || !file.exists()) && !ourSystemFamilies.contains(family)) {
			// Its file may have come into the folder since the folder was read.
			file = fontFiles(true).get(family);
		}
		if (file != null && file.exists()) {
			Typeface typeface = ourFileTypefaces.get(file);
			if (typeface == null) {
				typeface = Typeface.createFromFile(file);
				ourFileTypefaces.put(file, typeface);
			}
			return typeface;
		}
		if ("Droid Mono".equals(family)) {
			return Typeface.MONOSPACE;
		}
		return "Droid Serif".equals(family) ? Typeface.SERIF : Typeface.SANS_SERIF;
	}
}
