/*
 * The callbacks a GenericTask makes on the main thread before and after its background work, on
 * progress and on cancel, each passing the task itself.
 */
package com.mirotro.framework.task;

public interface TaskListener {
	String getName();

	void onPreExecute(GenericTask task);

	void onPostExecute(GenericTask task, TaskResult result);

	void onProgressUpdate(GenericTask task, Object param);

	void onCancelled(GenericTask task);
}
