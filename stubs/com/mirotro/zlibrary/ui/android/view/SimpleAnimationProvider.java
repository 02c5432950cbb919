/*
 * Stand-in for the reading engine: a page turn drawn from two whole page pictures.
 */
package com.mirotro.zlibrary.ui.android.view;

abstract class SimpleAnimationProvider extends AnimationProvider {
	SimpleAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}
}
