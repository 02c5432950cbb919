/*
 * Listens for the broadcasts FontManager sends for the font screen and updates the matching list
 * row. Type 0 rewrites progress on the row tagged with the task id, type 1 hands completion to the
 * activity, and other types are ignored.
 */
package com.mirotro.framework.file.font.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mirotro.android.reader.FontActivity;
import com.mirotro.framework.ui.adapter.FontAdapterViewHolder;

public class FontReceiver extends BroadcastReceiver {

	private ListView taskListView;
	private Context mContext;
	private FontActivity activity;

	public FontReceiver(ListView listview, Context mContext,
			FontActivity activity) {
		taskListView = listview;
		this.mContext = mContext;
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		this.handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Intents with any other action are ignored.
		if (intent == null || !intent.getAction().equals("com.mirotro.android.reader.FontActivity")) {
			return;
		}
		int type = intent.getIntExtra("type", -1);
		switch (type) {
		case 0:
			long taskid2 = intent.getLongExtra("taskid", 0);
			// Rows are found by a view tag equal to the boxed long task id. If no row in the list
			// view carries that tag, the update is dropped.
			View view2 = taskListView.findViewWithTag(taskid2);
			if (view2 != null) {
				// A new holder is wrapped around the existing row view for each update.
				FontAdapterViewHolder holder = new FontAdapterViewHolder(view2, mContext);
				holder.updateProgress(
						intent.getStringExtra("process_speed"),
						intent.getLongExtra("process_progress", 0));
			}
			break;
		case 1:
			long taskid4 = intent.getLongExtra("taskid", 0);
			View view4 = taskListView.findViewWithTag(taskid4);
			// Completion is forwarded only when a row for the id is found.
			if (view4 != null) {
				activity.updateComplete(taskid4);
			}
			break;
		}
	}

}
