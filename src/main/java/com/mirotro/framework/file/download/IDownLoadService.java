package com.mirotro.framework.file.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download service's bound interface. Its clients live in this process, so the Stub hands
 * itself out and needs no marshalling.
 */
public interface IDownLoadService extends IInterface {

	void startManage() throws RemoteException;

	void addTask(long taskid) throws RemoteException;

	void pauseTask(long taskid) throws RemoteException;

	void deleteTask(long taskid) throws RemoteException;

	void continueTask(long taskid) throws RemoteException;

	public static abstract class Stub extends Binder implements IDownLoadService {
		private static final String DESCRIPTOR = "com.mirotro.framework.file.download.IDownLoadService";

		public Stub() {
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
			// finds it.
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownLoadService asInterface(IBinder binder) {
			// Null for a null binder, and also for a binder from another process, since
			// queryLocalInterface finds only local objects.
			return binder == null ? null : (IDownLoadService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
