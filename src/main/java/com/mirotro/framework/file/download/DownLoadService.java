/*
 * Android service that owns a single DownLoadManager and forwards download commands to it, either
 * from start intents or from clients bound through the IDownLoadService stub. Start intents pick a
 * command by the int extra "type" and, for per-task commands, carry a long "taskid". The manager
 * is built in onCreate, so both paths rely on the service having been created first.
 */
package com.mirotro.framework.file.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class DownLoadService extends Service {
	/**
	 * Shared by the intent path and every binder stub; created once per service instance.
	 */
	private DownLoadManager mDownLoadManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a fresh stub, but all stubs act on the same manager.
		return new DownLoadServiceImpl();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDownLoadManager = new DownLoadManager(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only intents with this action are handled; a restart's null intent is not. A missing
		// "type" reads as -1, which matches no case and does nothing.
		if (intent != null && "com.mirotro.framework.file.download.IDownLoadService".equals(intent.getAction())) {
			int value = intent.getIntExtra("type", -1);
			switch (value) {
			case 2:
				// Start the manager, or re-announce the tasks if it is already running
				if (!mDownLoadManager.isRunning()) {
					mDownLoadManager.startManage();
				} else {
					mDownLoadManager.reBroadcastAddAllTask();
				}
				break;
			case 6: {
				// Adds only a positive id that the manager does not already hold, so repeated add
				// intents for one task are skipped.
				long lTaskId = intent.getLongExtra("taskid", 0L);
				if(lTaskId>0){
					if(!mDownLoadManager.hasTask(lTaskId)){
						mDownLoadManager.addTask(lTaskId);
					}
				}
				break;
			}
			case 3: {
				long lTaskId = intent.getLongExtra("taskid", 0L);
				if(lTaskId>0)
					 mDownLoadManager.pauseTask(lTaskId);	
					break;
			}
			case 4: {
				long lTaskId = intent.getLongExtra("taskid", 0L);
				 if(lTaskId>0){
					 mDownLoadManager.deleteTask(lTaskId);	 
			   	 }	
					break;
			}
			// Removes every task at once and needs no "taskid".
			case 11: {
				mDownLoadManager.delAllTask();
				break;
			}
			case 5: {
				long lTaskId = intent.getLongExtra("taskid", 0L);
				if(lTaskId>0){
				     mDownLoadManager.continueTask(lTaskId);	    
			   	 }	
					break;
			}
			case 7: {
				mDownLoadManager.close();
				break;
			}
			}

		}
	}

	
	/**
	 * Binder methods pass ids straight to the manager, without the positive-id and duplicate
	 * checks that the intent path applies.
	 */
	private class DownLoadServiceImpl extends IDownLoadService.Stub {
		public void startManage() throws RemoteException {
			mDownLoadManager.startManage();
		}

		public void addTask(long taskid) throws RemoteException {
			mDownLoadManager.addTask(taskid);
		}

		public void pauseTask(long taskid) throws RemoteException {
			mDownLoadManager.pauseTask(taskid);
		}

		public void deleteTask(long taskid) throws RemoteException {
			mDownLoadManager.deleteTask(taskid);
		}

		public void continueTask(long taskid) throws RemoteException {
			mDownLoadManager.continueTask(taskid);
		}

	}
}
