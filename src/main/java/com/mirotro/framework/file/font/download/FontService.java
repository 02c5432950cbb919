/*
 * Owns one FontManager and drives it two ways. Start intents carrying the service action and a
 * numeric type request start or rebroadcast (2), pause (3), delete (4), continue (5), add (6),
 * close (7) or delete all (11). A bound binder exposes start, add, pause, delete and continue.
 */
package com.mirotro.framework.file.font.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class FontService extends Service {

	private FontManager mFontManager;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownFontServiceImpl();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created once per service instance, so start intents and bound callers share the same
		// manager.
		mFontManager = new FontManager(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null || !"com.mirotro.framework.file.font.download.IDownFontService".equals(intent.getAction())) {
			return;
		}
		int type = intent.getIntExtra("type", -1);

		switch (type) {
		case 2:
			// On a later start the manager is already running, so the task list is rebroadcast
			// instead.
			if (!mFontManager.isRunning()) {
				mFontManager.startManage();
			}else{
				mFontManager.reBroadcastAddAllTask();
			}
			break;
		case 4:
			long taskid3 = intent.getLongExtra("taskid", 0);
			// A missing taskid extra defaults to 0, so ids of 0 or less are ignored here and in
			// the cases below.
			if (taskid3 > 0) {
				mFontManager.deleteTask(taskid3);
			}
			break;
		case 11:
			mFontManager.delAllTask();
			break;
		case 5:
			long taskid2 = intent.getLongExtra("taskid", 0);
			if (taskid2 > 0) {
				mFontManager.continueTask(taskid2);
			}
			break;
		case 3:
			long taskid = intent.getLongExtra("taskid", 0);
			if (taskid > 0) {
				mFontManager.pauseTask(taskid);
			}
			break;
		case 7:
			mFontManager.close();
			break;
		case 6:
			long taskid4 = intent.getLongExtra("taskid", 0);
			// A duplicate add is skipped here; the binder's addTask makes no such check.
			if (taskid4 > 0 && !mFontManager.hasTask(taskid4)) {
				mFontManager.addTask(taskid4);
			}
			break;
		}
	}

	/**
	 * Binder calls pass straight to the manager without the id checks used for intents.
	 */
	private class DownFontServiceImpl extends IDownFontService.Stub {
		@Override
		public void startManage() throws RemoteException {
			mFontManager.startManage();
		}

		@Override
		public void addTask(long taskid) throws RemoteException {
			mFontManager.addTask(taskid);
		}

		@Override
		public void pauseTask(long taskid) throws RemoteException {
			mFontManager.pauseTask(taskid);
		}
		
		@Override
		public void deleteTask(long taskid) throws RemoteException {
			mFontManager.deleteTask(taskid);
		}

		@Override
		public void continueTask(long taskid) throws RemoteException {
			mFontManager.continueTask(taskid);
		}
	}

}
