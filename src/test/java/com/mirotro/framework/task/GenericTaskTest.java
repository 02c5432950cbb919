/*
 * Checks that GenericTask runs _doInBackground off the main looper and returns its result to the
 * listener, with onPreExecute heard before the background work and onPostExecute after it.
 */
package com.mirotro.framework.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericTaskTest {

	@Test
	public void listenerHearsPreThenPostWithTheBackgroundResult() throws Exception {
		final List<String> calls = new ArrayList<String>();
		GenericTask task = new GenericTask() {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				// Records whether the background step ran on the main looper; the expected call
				// list says it did not.
				calls.add("background " + (Looper.myLooper() == Looper.getMainLooper()));
				return TaskResult.IO_ERROR;
			}
		};
		task.setListener(new TaskAdapter() {
			public String getName() {
				return "test";
			}

			@Override
			public void onPreExecute(GenericTask task) {
				calls.add("pre");
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				calls.add("post " + result);
			}
		});
		task.execute();
		// Polls up to 500 × 10 ms = 5 s, idling the main looper so the callbacks posted there can
		// run.
		for (int i = 0; i < 500 && calls.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[pre, background false, post IO_ERROR]", calls.toString());
	}
}
