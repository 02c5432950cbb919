package com.mirotro.android.reader;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alreren.mayi.R;

/**
 * A reader popup's panel, laid over the page at the bottom of the reader's root layout; what the
 * popup adds goes into its tools plate.
 */
public class PopupWindow extends LinearLayout {

	public static enum Location {
		Bottom, Floating
	}

	private final Activity myActivity;
	private final ViewGroup myToolsPlate;

	public PopupWindow(Activity activity, RelativeLayout root, Location location, boolean fillWidth) {
		super(activity);
		myActivity = activity;
		setOrientation(VERTICAL);
		// The inflater attaches through addView(View, LayoutParams), which is not overridden. The
		// layout therefore lands in this panel itself and not in the tools plate.
		activity.getLayoutInflater().inflate(location == Location.Bottom ? R.layout.control_panel_bottom
				: R.layout.control_panel_floating, this, true);
		myToolsPlate = (ViewGroup) findViewById(R.id.tools_plate);

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				fillWidth ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(location == Location.Bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM
				: RelativeLayout.CENTER_IN_PARENT);
		// Centered horizontally in both locations; this only shows when the panel does not fill
		// the width.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(this, params);
		// Starts hidden; show makes it visible.
		setVisibility(View.GONE);
	}

	/**
	 * A touch on the panel stays on it and does not reach the page beneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void addView(View view) {
		// Only this one-argument form is redirected to the tools plate.
		myToolsPlate.addView(view);
	}

	public void show() {
		// Posted to the main thread, so a popup can be shown or hidden from any thread.
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
			}
		});
	}

	public void hide() {
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}
}
