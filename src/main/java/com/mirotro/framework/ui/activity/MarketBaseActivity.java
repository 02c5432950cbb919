/*
 * Builds each market screen inside a shared frame. onCreate installs the base layout with its
 * title bar, and the overridden setContentView then puts a subclass's view into the body frame
 * instead of replacing the window. setTitle writes to both the activity title and the bar's text
 * view, and getNetWork checks for a connected network.
 */
package com.mirotro.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alreren.mayi.R;
import com.mirotro.framework.ui.controls.ProgressDialog;

/**
 * Base of the market screens: a title bar with a back button, the title and a menu button, above
 * the body that setContentView fills.
 */
public abstract class MarketBaseActivity extends Activity implements View.OnClickListener {

	protected Button backButton;
	protected Button menuButton;
	protected ProgressDialog pDialog;
	private TextView titleTextView;
	private FrameLayout body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The superclass call installs the frame itself; this class's own setContentView would
		// fail here because body is still null.
		super.setContentView(R.layout.activity_market_base);
		backButton = (Button) findViewById(R.id.meun_back);
		menuButton = (Button) findViewById(R.id.meun_download);
		titleTextView = (TextView) findViewById(R.id.mid_title);
		body = (FrameLayout) findViewById(R.id.body);
		pDialog = new ProgressDialog(this);
	}

	@Override
	public void setContentView(View view) {
		// Clearing first keeps only the latest view in the body.
		body.removeAllViews();
		body.addView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleTextView.setText(title);
	}

	public void onClick(View v) {
	}

	public boolean getNetWork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
