/*
 * Shows a help screen whose text is read whole from the bundled asset help/guide.txt into the
 * guide TextView. The inherited menu and market buttons each close this screen and open
 * LocalBooksActivity or MarketActivity in its place.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.ui.activity.ShelfBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GuideActivity extends ShelfBaseActivity {

	private TextView textView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View guideView = layoutInflater.inflate(
				R.layout.activity_guide_activity, null);
		setContentView(guideView);
		textView = (TextView) guideView.findViewById(R.id.guide_text);

		this.setTitle(getResources().getString(R.string.setting_help_opertion));

		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(GuideActivity.this,
						LocalBooksActivity.class);
				startActivity(intent);
			}
		});

		marketButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(GuideActivity.this,
						MarketActivity.class);
				startActivity(intent);
			}
		});

		// If the asset cannot be opened, the stack trace is printed and the view keeps its layout
		// text.
		try {
			InputStream is = this.getAssets().open("help/guide.txt");
			String info = readTextFile(is);

			textView.setText(info);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes with the platform
	 * default charset; a read error ends the copy and returns what was read so far.
	 */
	private String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;

		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
		}
		return outputStream.toString();
	}
}
