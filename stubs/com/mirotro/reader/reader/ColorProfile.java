/*
 * Stand-in for the reading engine: the colours and wallpaper the text is shown in. ThemeOption is
 * the number of the background theme picked, 7 being the night theme.
 */
package com.mirotro.reader.reader;

import com.mirotro.zlibrary.core.options.ZLColorOption;
import com.mirotro.zlibrary.core.options.ZLIntegerRangeOption;
import com.mirotro.zlibrary.core.options.ZLStringOption;
import com.mirotro.zlibrary.core.util.ZLColor;

public class ColorProfile {
	public static final String DAY = "defaultLight";
	public static final String NIGHT = "defaultDark";

	private static final String GROUP = "Colors";

	public final ZLStringOption WallpaperOption = new ZLStringOption(GROUP, "Wallpaper", "wallpapers/read_bg_1.png");
	public final ZLColorOption BackgroundOption = new ZLColorOption(GROUP, "Background", new ZLColor(0xd6, 0xcd, 0xb1));
	public final ZLColorOption SelectionBackgroundOption = new ZLColorOption(GROUP, "SelectionBackground", new ZLColor(82, 131, 194));
	public final ZLColorOption SelectionForegroundOption = new ZLColorOption(GROUP, "SelectionForeground", new ZLColor(255, 255, 220));
	public final ZLColorOption HighlightingOption = new ZLColorOption(GROUP, "Highlighting", new ZLColor(0xff, 0xc0, 0x80));
	public final ZLColorOption RegularTextOption = new ZLColorOption(GROUP, "Text", new ZLColor(0x61, 0x48, 0x3F));
	public final ZLColorOption HyperlinkTextOption = new ZLColorOption(GROUP, "Hyperlink", new ZLColor(0x3c, 0x8b, 0xff));
	public final ZLColorOption VisitedHyperlinkTextOption = new ZLColorOption(GROUP, "VisitedHyperlink", new ZLColor(0xc8, 0x8b, 0xff));
	public final ZLColorOption FooterFillOption = new ZLColorOption(GROUP, "FooterFill", new ZLColor(0x61, 0x48, 0x3F));
	public final ZLIntegerRangeOption ThemeOption = new ZLIntegerRangeOption(GROUP, "Theme", 0, 7, 0);

	/**
	 * NIGHT puts on the night theme's colours, anything else the first day theme's.
	 */
	public void setMode(String name) {
		final boolean night = NIGHT.equals(name);
		WallpaperOption.setValue(night ? "wallpapers/read_bg_8.png" : "wallpapers/read_bg_1.png");
		BackgroundOption.setValue(night ? new ZLColor(0x14, 0x14, 0x14) : new ZLColor(0xd6, 0xcd, 0xb1));
		SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
		SelectionForegroundOption.setValue(new ZLColor(255, 255, 220));
		HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
		final ZLColor text = night ? new ZLColor(0x86, 0x86, 0x86) : new ZLColor(0x61, 0x48, 0x3F);
		RegularTextOption.setValue(text);
		HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
		VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
		FooterFillOption.setValue(text);
		ThemeOption.setValue(night ? 7 : 0);
	}
}
