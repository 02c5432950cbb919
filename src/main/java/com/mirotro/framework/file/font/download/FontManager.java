/*
 * Runs font downloads on its own thread. Callers add plugin ids, each becomes a task in a FIFO
 * queue, and the run loop takes tasks off the queue only while fewer than six are downloading,
 * moving each into the downloading list and executing it. Every task sits in one of three
 * collections (queue, downloading list, paused list), and most changes to them lock on the manager
 * instance. Each task's listener reports progress, completion and errors back to the manager.
 * State changes go out as broadcasts for the font screen, each with a numeric "type" extra. Pause
 * moves a task to the paused list and continue returns it to the queue.
 */
package com.mirotro.framework.file.font.download;

import android.content.Context;
import android.content.Intent;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DPluginManager;
import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.file.tools.StorageUtils;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.zlibrary.core.util.ZLTTFInfo;
import com.mirotro.zlibrary.core.util.ZLTTFInfoDetector;
import com.alreren.mayi.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FontManager extends Thread {

	// 最多download 6個任务
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 6;
	// 任务列表总个数
	private static final int MAX_TASK_COUNT = 100;
	/**
	 * run checks this once per loop iteration, so clearing it in close stops the loop only after
	 * the current poll returns.
	 */
	private Boolean isRunning = false;
	private TaskQueue mTaskQueue;
	private Context mContext;
	// 正在download
	private List<FontTask> mDownLoadingTasks;
	// 暂停download
	private List<FontTask> mPausingTasks;

	public FontManager(Context context) {
		mContext = context;
		mTaskQueue = new TaskQueue();
		mDownLoadingTasks = new ArrayList<FontTask>();
		mPausingTasks = new ArrayList<FontTask>();
	}

	/**
	 * A Thread can be started only once, and a second start throws IllegalThreadStateException;
	 * addTask calls this only when the thread is not alive.
	 */
	public void startManage() {
		isRunning = true;
		this.start();
	}

	public void close() {
		isRunning = false;
		// 暂停所有task
		pauseAllTask();
		// The interrupt wakes the one-second sleep in TaskQueue.poll; poll catches it and keeps
		// looping.
		this.interrupt();
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void run() {
		super.run();
		while (isRunning) {
			// poll blocks until a slot is free and a task is queued, so task is never null here.
			FontTask task = mTaskQueue.poll();
			// 添加到downloadList
			synchronized (this) {
				mDownLoadingTasks.add(task);
			}
			task.execute();
		}
	}

	/**
	 * The plugin is looked up first, then three checks run in order: SD card present, SD card
	 * writable, total below MAX_TASK_COUNT. The first failing check shows a toast and nothing is
	 * queued.
	 */
	public void addTask(long taskid) {
		DPluginManager dPluginManager = new DPluginManager();
		DPlugin dPlugin = dPluginManager.findById(taskid);
		if (!StorageUtils.isSDCardPresent()) {
			CustomToast toast = new CustomToast(CoreApplication.mContext);
			toast.setText(CoreApplication.mContext
					.getString(R.string.down_sd_lost));
			toast.setDuration(10);
			toast.show();
		} else if (!StorageUtils.isSdCardWritable()) {
			CustomToast toast = new CustomToast(CoreApplication.mContext);
			toast.setText(CoreApplication.mContext
					.getString(R.string.down_sd_no_write));
			toast.setDuration(10);
			toast.show();
		} else if (getTotalTaskCount() >= MAX_TASK_COUNT) {
			CustomToast toast = new CustomToast(CoreApplication.mContext);
			toast.setText(CoreApplication.mContext
					.getString(R.string.down_mission_full));
			toast.setDuration(10);
			toast.show();
		} else {
			try {
				// A malformed download address from newFontTask is only logged, and no task is
				// queued.
				addTask(newFontTask(dPlugin));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Broadcasts type 6 before queuing, then starts the thread if it is not alive.
	 */
	private synchronized void addTask(FontTask task) {
		broadcastAddTask(task.getTaskId());
		// 将任务添加到list
		mTaskQueue.offer(task);
		// 判断download任务是否开启
		if (!this.isAlive()) {
			this.startManage();
		}
	}

	/**
	 * 添加task时广播
	 */
	private void broadcastAddTask(long taskid) {
		this.broadcastAddTask(taskid, false);
	}

	/**
	 * Type 6 announces a task, and is_paused tells the receiver whether it was interrupted.
	 */
	private void broadcastAddTask(long taskid, boolean isInterrupt) {
		Intent notifyIntent = new Intent("com.mirotro.android.reader.FontActivity");
		notifyIntent.putExtra("type", 6);
		notifyIntent.putExtra("taskid", taskid);
		notifyIntent.putExtra("is_paused", isInterrupt);
		mContext.sendBroadcast(notifyIntent);
	}

	/**
	 * Sends a type 6 broadcast for every task in all three collections. Only downloading tasks
	 * send their own interrupt flag; queued and paused tasks go out with false.
	 */
	public synchronized void reBroadcastAddAllTask() {
		for (int i = 0; i < mDownLoadingTasks.size(); i++) {
			FontTask task = mDownLoadingTasks.get(i);
			this.broadcastAddTask(task.getTaskId(), task.isInterrupt());
		}
		for (int i = 0; i < mTaskQueue.size(); i++) {
			FontTask task = mTaskQueue.get(i);
			this.broadcastAddTask(task.getTaskId());
		}
		for (int i = 0; i < mPausingTasks.size(); i++) {
			FontTask task = mPausingTasks.get(i);
			this.broadcastAddTask(task.getTaskId());
		}
	}

	/**
	 * 判斷download任务是否已存在
	 */
	public synchronized boolean hasTask(long taskid) {
		for (int i = 0; i < mDownLoadingTasks.size(); i++) {
			FontTask task = mDownLoadingTasks.get(i);
			if (task.getTaskId() == taskid) {
				return true;
			}
		}
		for (int i = 0; i < mTaskQueue.size(); i++) {
			FontTask task = mTaskQueue.get(i);
			if (task != null && task.getTaskId() == taskid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Positions count downloading tasks first, then the queue. With 2 downloading, position 3
	 * gives queue element 1. A position past both returns null from TaskQueue.get, and paused
	 * tasks cannot be reached.
	 */
	public synchronized FontTask getTask(int position) {
		if (position >= mDownLoadingTasks.size()) {
			return mTaskQueue.get(position - mDownLoadingTasks.size());
		}
		return mDownLoadingTasks.get(position);
	}

	public int getQueueTaskCount() {
		return mTaskQueue.size();
	}

	public int getDownLoadingTaskCount() {
		return mDownLoadingTasks.size();
	}

	public int getPausingTaskCount() {
		return mPausingTasks.size();
	}

	public int getTotalTaskCount() {
		return getQueueTaskCount() + getDownLoadingTaskCount()
				+ getPausingTaskCount();
	}

	/**
	 * 暫停下載
	 */
	public synchronized void pauseTask(long taskid) {
		for (int i = 0; i < mDownLoadingTasks.size(); i++) {
			FontTask task = mDownLoadingTasks.get(i);
			if (task != null && task.getTaskId() == taskid) {
				this.pauseTask(task);
			}
		}
		// A task still waiting in the queue moves to the paused list, so it does not start.
		for (int i = 0; i < mTaskQueue.size(); i++) {
			FontTask task = mTaskQueue.get(i);
			if (task != null && task.getTaskId() == taskid) {
				mTaskQueue.remove(task);
				mPausingTasks.add(task);
			}
		}
	}

	/**
	 * Each removal shifts the next element into slot i, so i-- keeps reading index 0 until the
	 * list is empty. Downloading tasks are left running and nothing is broadcast.
	 */
	public synchronized void delAllTask() {
		for (int i = 0; i < mTaskQueue.size(); i++) {
			FontTask task = mTaskQueue.get(i);
			mTaskQueue.remove(task);
			i--;
		}
		for (int i = 0; i < mPausingTasks.size(); i++) {
			FontTask task = mPausingTasks.get(i);
			mPausingTasks.remove(task);
			i--;
		}
	}

	/**
	 * 暫停所有下載任務
	 */
	public synchronized void pauseAllTask() {
		// Every downloading task is cancelled first, before any list is changed.
		for (int i = 0; i < mDownLoadingTasks.size(); i++) {
			FontTask task = mDownLoadingTasks.get(i);
			task.onCancelled();
		}
		// Removing element i shifts the rest left, so i-- rereads the same slot.
		for (int i = 0; i < mTaskQueue.size(); i++) {
			FontTask task = mTaskQueue.get(i);
			mTaskQueue.remove(task);
			mPausingTasks.add(task);
			i--;
		}
		// pauseTask(FontTask) removes the task from mDownLoadingTasks, so i-- keeps reading index
		// 0 until the list is empty.
		for (int i = 0; i < mDownLoadingTasks.size(); i++) {
			FontTask task = mDownLoadingTasks.get(i);
			this.pauseTask(task);
			i--;
		}
	}

	/**
	 * 刪除下載任務
	 */
	public synchronized void deleteTask(long taskid) {
		// A downloading match loses its partial file, is cancelled and is removed. Queue and
		// paused matches are only removed.
		for (int i = 0; i < mDownLoadingTasks.size(); i++) {
			FontTask task = mDownLoadingTasks.get(i);
			if (task != null && task.getTaskId() == taskid) {
				File file = task.getFile();
				if (file.exists()) {
					file.delete();
				}
				task.onCancelled();
				mDownLoadingTasks.remove(task);
				break;
			}
		}

		for (int i = 0; i < mTaskQueue.size(); i++) {
			FontTask task = mTaskQueue.get(i);
			if (task != null && task.getTaskId() == taskid) {
				mTaskQueue.remove(task);
			}
		}
		for (int i = 0; i < mPausingTasks.size(); i++) {
			FontTask task = mPausingTasks.get(i);
			if (task != null && task.getTaskId() == taskid) {
				mPausingTasks.remove(task);
			}
		}

		// Type 4 is broadcast whether or not a task with this id was found.
		Intent notifyIntent = new Intent("com.mirotro.android.reader.FontActivity");
		notifyIntent.putExtra("type", 4);
		notifyIntent.putExtra("taskid", taskid);
		mContext.sendBroadcast(notifyIntent);
	}

	/**
	 * Does nothing if hasTask finds the id already downloading or queued. A paused task with the id goes
	 * back to the queue; otherwise a new task is built from the stored plugin.
	 */
	public synchronized void continueTask(long taskid) {
		if (!this.hasTask(taskid)) {
			FontTask task = null;
			// After the loop, task holds the last element checked, so the id test below decides
			// whether a match was found.
			if (mPausingTasks.size() > 0) {
				for (int i = 0; i < mPausingTasks.size(); i++) {
					task = mPausingTasks.get(i);
					if (task != null && task.getTaskId() == taskid) {
						break;
					}
				}
				if (task != null && task.getTaskId() == taskid) {
					this.continueTask(task);
				} else {
					this.addTask(taskid);
				}
			} else {
				this.addTask(taskid);
			}
		}
	}

	/**
	 * The paused list gets a fresh FontTask built from the same plugin, not the cancelled one, so
	 * resuming queues a new task object. If newFontTask throws, the task has already left the
	 * downloading list but is not added to the paused list.
	 */
	public synchronized void pauseTask(FontTask task) {
		if (task != null) {
			task.onCancelled();
			// 从downloadlist中刪除
			try {
				mDownLoadingTasks.remove(task);
				FontTask t = newFontTask(task.dPlugin);
				mPausingTasks.add(t);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The resumed task goes to the tail of the queue.
	 */
	public synchronized void continueTask(FontTask task) {
		if (task != null) {
			mPausingTasks.remove(task);
			mTaskQueue.offer(task);
		}
	}

	/**
	 * Acts only on tasks still in the downloading list, so a task already deleted or paused is
	 * ignored. A file whose font info cannot be read gets an error toast and a type 9 broadcast
	 * and returns early. Otherwise the path and family name are stored, a completion toast is
	 * shown and type 1 is broadcast. An IOException or a missing file still ends in the completion
	 * broadcast.
	 */
	public synchronized void completeTask(FontTask task) {
		if (mDownLoadingTasks.contains(task)) {
			mDownLoadingTasks.remove(task); // 從downloadlist中刪除

			File file = task.getFile();
			if (file.exists()) {
				try {
					ZLTTFInfo fontInfo = new ZLTTFInfoDetector()
							.detectInfo(file);
					if (fontInfo == null) {
						CustomToast toast = new CustomToast(
								CoreApplication.mContext);
						toast.setText(CoreApplication.mContext
								.getString(R.string.font_down_error_tips));
						toast.setDuration(10);
						toast.show();

						Intent notifyIntent = new Intent(
								"com.mirotro.android.reader.FontActivity");
						notifyIntent.putExtra("type", 9);
						notifyIntent.putExtra("taskid", task.getTaskId());
						mContext.sendBroadcast(notifyIntent);
						return;
					}
					DPluginManager dPluginManager = new DPluginManager();
					dPluginManager.updateDownComplete(
							String.valueOf(task.dPlugin.id), file.getPath(),
							fontInfo.FamilyName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			CustomToast toast = new CustomToast(CoreApplication.mContext);
			toast.setText(task.dPlugin.name
					+ CoreApplication.mContext
							.getString(R.string.font_down_complete));
			toast.setDuration(10);
			toast.show();

			Intent notifyIntent = new Intent("com.mirotro.android.reader.FontActivity");
			notifyIntent.putExtra("type", 1);
			notifyIntent.putExtra("taskid", task.getTaskId());
			mContext.sendBroadcast(notifyIntent);
		}
	}

	private FontTask newFontTask(DPlugin dPlugin)
			throws MalformedURLException {

		// Routes task callbacks: progress becomes a type 0 broadcast, finish goes to completeTask,
		// and an error removes the task and shows a toast.
		FontTaskListener taskListener = new FontTaskListener() {

			@Override
			public void updateProcess(FontTask task) {
				Intent updateIntent = new Intent("com.mirotro.android.reader.FontActivity");
				updateIntent.putExtra("type", 0);
				// Builds text of the form "<speed>kbps | <downloaded> / <total>", with sizes
				// formatted by StorageUtils.size.
				updateIntent.putExtra("process_speed", task
						.getDownLoadSpeed()
						+ "kbps | "
						+ StorageUtils.size(task.getDownLoadSize())
						+ " / "
						+ StorageUtils.size(task.getTotalSize()));
				updateIntent.putExtra("process_progress",
						task.getDownLoadPercent());
				updateIntent.putExtra("taskid", task.getTaskId());

				mContext.sendBroadcast(updateIntent);
			}

			@Override
			public void preDownLoad(FontTask task) {
			}

			@Override
			public void finishDownLoad(FontTask task) {
				completeTask(task);
			}

			@Override
			public void errorDownLoad(FontTask task, Throwable error) {
				// A null error does nothing, and the task stays in the downloading list.
				if (error != null) {
					synchronized (FontManager.this) {
						mDownLoadingTasks.remove(task);
					}
					CustomToast toast = new CustomToast(
							CoreApplication.mContext);
					toast.setText(CoreApplication.mContext
							.getString(R.string.font_down_error_tips));
					toast.setDuration(10);
					toast.show();
				}
			}

		};
		return new FontTask(mContext, dPlugin, taskListener);
	}

	/**
	 * Wraps a LinkedList as a FIFO queue. poll enforces the download cap; the other methods take
	 * no lock themselves.
	 */
	private class TaskQueue {

		private Queue<FontTask> taskQueue;

		public TaskQueue() {
			taskQueue = new LinkedList<FontTask>();
		}

		public void offer(FontTask obj) {
			taskQueue.offer(obj);
		}

		/**
		 * Checks the cap and polls under the manager lock, then sleeps one second outside it so
		 * other threads can change the lists. Only a non-null task is returned.
		 */
		public FontTask poll() {
			FontTask task = null;
			while (true) {
				synchronized (FontManager.this) {
					if (mDownLoadingTasks.size() < MAX_DOWNLOAD_THREAD_COUNT) {
						task = taskQueue.poll();
						if (task != null) {
							break;
						}
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return task;
		}

		/**
		 * Returns null instead of throwing for a position past the end. The cast holds because the
		 * constructor always creates a LinkedList.
		 */
		public FontTask get(int position) {
			if (position >= this.size()) {
				return null;
			}
			return ((LinkedList<FontTask>) taskQueue).get(position);
		}

		public int size() {
			return taskQueue.size();
		}

		public boolean remove(int position) {
			return taskQueue.remove(this.get(position));
		}

		public boolean remove(FontTask task) {
			return taskQueue.remove(task);
		}

	}

}
