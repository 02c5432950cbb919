/*
 * Subclasses put their work in _doInBackground. The AsyncTask callbacks on the main thread forward
 * to the listener when one is set, each passing this task.
 */
package com.mirotro.framework.task;

import android.os.AsyncTask;

/**
 * Runs _doInBackground on a worker and tells the listener, when there is one, on the main thread
 * before and after.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskListener mListener = null;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	public TaskListener getListener() {
		return mListener;
	}

	/**
	 * publishProgress is protected in AsyncTask. This lets the task's helpers report progress,
	 * which then reaches onProgressUpdate on the main thread.
	 */
	public void doPublishProgress(Object... values) {
		super.publishProgress(values);
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only the first value reaches the listener. A call with no values reports nothing.
		if (mListener != null && values != null && values.length > 0) {
			mListener.onProgressUpdate(this, values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}
}
