/*
 * Stand-in for the reading engine: what a view of the text is made of.
 */
package com.mirotro.zlibrary.core.view;

public abstract class ZLView {
	/**
	 * Page-turn effects, in the order the reader's page-turn popup lists them.
	 */
	public static enum Animation {
		none, curl, slide, shift
	}

	public static enum Direction {
		leftToRight(true), rightToLeft(true), up(false), down(false);

		public final boolean IsHorizontal;

		Direction(boolean isHorizontal) {
			IsHorizontal = isHorizontal;
		}
	}

	public static enum PageIndex {
		previous, current, next
	}
}
