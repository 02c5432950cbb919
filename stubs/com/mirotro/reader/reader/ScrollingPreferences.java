/*
 * Stand-in for the reading engine: how pages turn.
 */
package com.mirotro.reader.reader;

import com.mirotro.zlibrary.core.options.ZLEnumOption;
import com.mirotro.zlibrary.core.view.ZLView;

public class ScrollingPreferences {
	private static ScrollingPreferences ourInstance;

	public static ScrollingPreferences Instance() {
		if (ourInstance == null) {
			ourInstance = new ScrollingPreferences();
		}
		return ourInstance;
	}

	public final ZLEnumOption<ZLView.Animation> AnimationOption =
		new ZLEnumOption<ZLView.Animation>("Options", "Animation", ZLView.Animation.slide);

	private ScrollingPreferences() {
	}
}
