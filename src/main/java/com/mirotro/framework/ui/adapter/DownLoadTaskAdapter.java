/*
 * Backs the download list with a task list the caller passes in; this adapter edits that list in
 * place. getView tags each row and hands it to a new DownLoadTaskViewHolder to fill, while
 * removeItem and addItem change the list by task id and refresh the view. Item ids are task ids,
 * not positions.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alreren.mayi.R;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.model.DDownLoadTask;

import java.util.List;

/**
 * Download rows; each row's tag is its task id as a Long, which the receiver and the activity
 * look it up by.
 */
public class DownLoadTaskAdapter extends BaseAdapter {

	private List<DDownLoadTask> tasks;
	private LayoutInflater layoutInflater;

	public DownLoadTaskAdapter(Context context, List<DDownLoadTask> tasks) {
		this.tasks = tasks;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return tasks.size();
	}

	public Object getItem(int position) {
		return tasks.get(position);
	}

	public long getItemId(int position) {
		return tasks.get(position).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ctrl_download_list_item, null);
		}
		DDownLoadTask task = tasks.get(position);
		// The tag is a boxed Long, so a lookup with findViewWithTag(Long.valueOf(id)) matches
		// through equals.
		convertView.setTag(Long.valueOf(task.id));
		new DownLoadTaskViewHolder(convertView).setData(task);
		return convertView;
	}

	public void removeItem(long taskid) {
		// Only the first task with this id is removed; an unknown id changes nothing but still
		// notifies the list.
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).id == taskid) {
				tasks.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds the stored task unless it is listed already.
	 */
	public void addItem(long taskid) {
		for (DDownLoadTask task : tasks) {
			if (task.id == taskid) {
				return;
			}
		}
		// An id missing from storage adds nothing and does not refresh.
		DDownLoadTask task = new DDownLoadTaskManager().findById(taskid);
		if (task != null) {
			tasks.add(task);
			notifyDataSetChanged();
		}
	}
}
