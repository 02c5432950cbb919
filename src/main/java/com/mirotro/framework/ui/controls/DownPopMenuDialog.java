/*
 * A list dialog of actions for one download row, built with that row's task, its item view and the
 * adapter. Position 0 sends the download service a type chosen by res_status and updates the row's
 * shown status through a DownLoadTaskViewHolder wrapped around that view. Position 1 removes the
 * task from the service, the database, the disk and the hosting DownLoadActivity's list. The menu
 * entries themselves come from setAdapter.
 */
package com.mirotro.framework.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.ui.adapter.DownLoadTaskAdapter;
import com.mirotro.framework.ui.adapter.DownLoadTaskViewHolder;
import com.mirotro.framework.ui.adapter.PopMenuAdapter;
import com.alreren.mayi.DownLoadActivity;
import com.alreren.mayi.R;

import java.io.File;

public class DownPopMenuDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView menuListView;
	private Context context;
	private DDownLoadTask task;
	private DownLoadTaskViewHolder mViewHolder;
	private DownLoadTaskAdapter downAdapter;
	public DownPopMenuDialog(Context context,DDownLoadTask task,View itemView,DownLoadTaskAdapter downAdapter) {  
		this(context, R.style.Theme_Dialog_Base,task,itemView,downAdapter);
	}

	/**
	 * The layout is set before findViewById because the listview exists only after setContentView.
	 */
	public DownPopMenuDialog(Context context, int theme,DDownLoadTask task,View itemView,DownLoadTaskAdapter downAdapter) {
		super(context, theme);
		super.setContentView(R.layout.dlg_pop_menu);
		this.task = task;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		menuListView = (ListView) findViewById(R.id.listview);
		menuListView.setOnItemClickListener(this);
		// Wraps the tapped row's view so onItemClick can change that row's displayed status
		// directly.
		mViewHolder = new DownLoadTaskViewHolder(itemView);
		this.context = context;
		this.downAdapter =downAdapter;
	}

	public void setAdapter(PopMenuAdapter adapter) {
		menuListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Intent downloadIntent =
					new Intent("com.mirotro.framework.file.download.IDownLoadService");
			long taskid = task.id;
			// Status 0 sends type 3 and marks the row 1; statuses 1 and 2 send type 5 and mark it
			// 0; any other status only closes the dialog. Every branch returns, so control never
			// falls through into case 1.
			switch (task.res_status) {
				case 0:
					downloadIntent.putExtra("type", 3);
					downloadIntent.putExtra("taskid", taskid);
					context.startService(downloadIntent);
					mViewHolder.setStatus(1);
					dismiss();
					return;
				case 1:
				case 2:
					downloadIntent.putExtra("type", 5);
					downloadIntent.putExtra("taskid", taskid);
					context.startService(downloadIntent);
					mViewHolder.setStatus(0);
					dismiss();
					return;
				default:
					dismiss();
					return;
				}
		case 1:
			downloadIntent =
					new Intent("com.mirotro.framework.file.download.IDownLoadService");
			taskid = task.id;
			downloadIntent.putExtra("type", 4);
			downloadIntent.putExtra("taskid", taskid);
			context.startService(downloadIntent);
			DDownLoadTaskManager downLoadManager=new DDownLoadTaskManager();
			// The service is told (type 4) before the row and its file are deleted, then the
			// activity list is updated; context must be a DownLoadActivity.
			downLoadManager.delete(taskid);
			new File(task.res_save_path).delete();
			((DownLoadActivity)context).deleteTask(taskid);
			((DownLoadActivity)context).taskAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Reached after case 1 and for any other position.
		dismiss();
	}

}
