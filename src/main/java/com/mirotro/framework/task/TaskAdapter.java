package com.mirotro.framework.task;

/**
 * Empty listener bodies, so a caller overrides only what it needs.
 */
public abstract class TaskAdapter implements TaskListener {

	/**
	 * Left abstract, so every listener still has to give its name.
	 */
	public abstract String getName();

	public void onPreExecute(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}

	public void onProgressUpdate(GenericTask task, Object param) {
	}

	public void onCancelled(GenericTask task) {
	}
}
