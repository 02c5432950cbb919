package com.mirotro.framework.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alreren.mayi.R;

/**
 * Base of the shelf screens: a title bar with the local books button, the title and the store
 * button, above the body that setContentView fills.
 */
public abstract class ShelfBaseActivity extends Activity {

	protected Button menuButton;
	protected Button marketButton;
	private TextView titleTextView;
	private FrameLayout body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is set; the layout brings its own title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls super because this class's setContentView only fills the body.
		super.setContentView(R.layout.activity_shelf_base);
		menuButton = (Button) findViewById(R.id.menu_localbooks);
		marketButton = (Button) findViewById(R.id.meun_market);
		titleTextView = (TextView) findViewById(R.id.mid_title);
		body = (FrameLayout) findViewById(R.id.body);
	}

	@Override
	public void setContentView(View view) {
		// A later call replaces the body's view instead of adding a second one.
		body.removeAllViews();
		body.addView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleTextView.setText(title);
	}
}
