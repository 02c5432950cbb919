package com.mirotro.framework.file.font.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The font download service's bound interface. Its clients live in this process, so the Stub hands
 * itself out and needs no marshalling.
 */
public interface IDownFontService extends IInterface {

	void startManage() throws RemoteException;

	void addTask(long taskid) throws RemoteException;

	void pauseTask(long taskid) throws RemoteException;

	void deleteTask(long taskid) throws RemoteException;

	void continueTask(long taskid) throws RemoteException;

	public static abstract class Stub extends Binder implements IDownFontService {
		private static final String DESCRIPTOR = "com.mirotro.framework.file.font.download.IDownFontService";

		public Stub() {
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
			// finds it.
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownFontService asInterface(IBinder binder) {
			// Null for a null binder, and also for a binder from another process, since
			// queryLocalInterface finds only local objects.
			return binder == null ? null : (IDownFontService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
