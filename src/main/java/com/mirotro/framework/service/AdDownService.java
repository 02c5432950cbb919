/*
 * Downloads one APK per start request in the background, shows its progress in a status-bar
 * notification and, on success, opens the system package installer on the saved file. onStart
 * reads the name and URL from the intent, picks a storage folder and a file name, posts the first
 * notification and starts a thread running updateRunnable. That runnable copies the per-start
 * values, calls downloadUpdateFile, and reports the outcome as a Message to updateHandler. The
 * handler then updates or cancels the notification, shows a Toast on failure, and stops the
 * service.
 */
package com.mirotro.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.mirotro.framework.configuration.Configuration;
import com.mirotro.framework.configuration.CoreApplication;
import com.alreren.mayi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdDownService extends Service {
	/**
	 * Counts start requests across all instances. Each start takes the next value as its
	 * notification id and as part of its file name, so parallel downloads share neither.
	 */
	private static int index = 0;
	
	private String title = "";
	private String path = "";
	private File updateDir = null;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;

	// Fire this intent when the user response
	private Intent updateIntent = null;
	/**
	 * Tap action for the progress notification. downloadUpdateFile and the failure branch reuse
	 * it, and the success branch reassigns it to the install intent.
	 */
	private PendingIntent updatePendingIntent = null;
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: returning null means no client can bind to it.
		return null;
	}

	public void onStart(Intent intent, int startId) {
		
		// Incremented before anything else, so the runnable built below copies the new value.
		index ++;
		
		title = intent.getStringExtra("down_name");
		path = intent.getStringExtra("down_url");

		// With external storage mounted, files go to the apps path under it, after making sure the
		// home folder exists (one level, via mkdir). Otherwise they go to the app's private files
		// directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File myDir = new File(
					Environment.getExternalStorageDirectory() + Configuration.getHomePath());
			if (!myDir.exists()) {
				myDir.mkdir();
			}
			updateDir = new File(Environment.getExternalStorageDirectory(),
					Configuration.getAppsPath());
		} else {
			updateDir = this.getFilesDir();
		}
		
		
		Date   date = new Date();   
        SimpleDateFormat   format   =   new   SimpleDateFormat( "yyyyMMddHHmmss"); 
        String time = format.format(date); 
		// The name combines a timestamp in seconds and the start counter, e.g.
		// ad_<yyyyMMddHHmmss>_3.apk, so two starts within the same second still get distinct
		// files.
		updateFile = new File(updateDir.getPath(),"ad_"+ time + "_" + index + ".apk");

		updateNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "\"" + title + "\""
				+ CoreApplication.mContext.getString(R.string.download_page_start);
		long when = System.currentTimeMillis();
		updateNotification = new Notification(icon, tickerText, when);

		updateIntent = new Intent(this, AdDownService.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0,
				updateIntent, 0);
		updateNotification.setLatestEventInfo(
				this,
				"\"" + title + "\""
						+ CoreApplication.mContext.getString(R.string.download_page_download_status_desc),
				"0%", updatePendingIntent);

		// The ongoing flag keeps the user from swiping the progress notification away while the
		// download runs.
		updateNotification.flags = updateNotification.flags
				| Notification.FLAG_ONGOING_EVENT;

		// The id is the start counter, the same id the runnable and handler later use to update or
		// cancel this notification.
		updateNotificationManager.notify(index, updateNotification);
		
		// The runnable's field initializers run here, on this thread, so it captures this start's
		// values before another start can overwrite them.
		new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		
		super.onStart(intent, startId);
	}

	/**
	 * Streams down_url into file, overwriting it, and returns the number of bytes written.
	 * Progress goes to download's own notification about every ten percent. Throws on a 404
	 * response or on any I/O failure, after the finally block closes the connection and both
	 * streams.
	 */
	public long downloadUpdateFile(String down_url, File file, updateRunnable download)
			throws Exception {
		int down_step = 10;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 上次通知时的下载百分比
		int updateCount = 0;// 断点续传的开始位置
		long totalSizeLong = 0;
		
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection httpConnection = null;  

		try {
			httpConnection = (HttpURLConnection) new URL(down_url).openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			// 设置断点续传的开始位置
			if (updateCount > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="+ updateCount + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			
			// This total is the denominator of every percentage shown below.
			totalSize = httpConnection.getContentLength();
			// Only 404 is rejected here; other error statuses fall through to getInputStream,
			// which throws for them.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}

			inputStream = httpConnection.getInputStream();
			// append=false truncates any earlier file at this path.
			fileOutputStream = new FileOutputStream(file, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;

			// Do-while: the first pass writes zero bytes and, since downloadCount is still 0,
			// posts a 0% notification before the first read.
			do {
				fileOutputStream.write(buffer, 0, readsize);
				totalSizeLong += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
				if ((downloadCount == 0)
						|| (int) (totalSizeLong * 100 / totalSize) - down_step > downloadCount) {
					downloadCount += down_step;
					// Uses the runnable's own title, notification and index rather than the
					// service fields, which a later start may have replaced.
					download.updateNotification.setLatestEventInfo(this,"\"" + download.title + "\""+ CoreApplication.mContext.getString(R.string.download_page_download_status_desc),
							(int) (totalSizeLong * 100 / totalSize) + "%",updatePendingIntent);
					updateNotificationManager.notify(download.index,download.updateNotification);
				}
				// read returns -1 at end of stream, which ends the loop.
				readsize = inputStream.read(buffer);
			} while (readsize > 0 && this != null);
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}  
		return totalSizeLong;
	}

	/**
	 * Runs one download off the main thread and reports through a single Message taken from
	 * updateHandler when it is constructed: what 0 means success, 1 failure with the text under
	 * the key faild.
	 */
	class updateRunnable implements Runnable {
		Message message = updateHandler.obtainMessage();
		// This download's own values: a later start sets the service's fields anew
		int index = AdDownService.index;
		String title = AdDownService.this.title;
		String path = AdDownService.this.path;
		File updateFile = AdDownService.this.updateFile;
		Notification updateNotification = AdDownService.this.updateNotification;
		public void run() {
			message.what = 0;
			// The handler reaches this runnable's copied fields through obj in both outcomes.
			message.obj = this;
			try {
				// Folder and file are created first, so a failure here gets its own message and
				// the download is never attempted.
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 1;
				Bundle data = new Bundle();
				data.putString("faild",
						"\"" + title + "\""
								+ CoreApplication.mContext.getString(R.string.download_page_error_status_desc1));
				message.setData(data);
				updateHandler.sendMessage(message);
				return;
			}

			try {
				// A zero-byte result counts as failure and goes to the catch below with the
				// network-error text.
				if (downloadUpdateFile(path, updateFile, this) > 0) {
					updateHandler.sendMessage(message);
				} else {
					throw new Exception("empty!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 1;
				Bundle data = new Bundle();
				data.putString("faild", "\"" + title + "\""
						+ CoreApplication.mContext.getString(R.string.sofeware_page_notfound_net));
				message.setData(data);
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the service.
	 * handleMessage therefore runs there rather than on the download thread, and can show Toasts
	 * and notifications.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			updateRunnable download = (updateRunnable) msg.obj;
			switch (msg.what) {
			// Success: point the tap action at the installer for the saved APK, set the done icon
			// and text, then remove the notification and launch the installer.
			case 0:
				Uri uri = Uri.fromFile(download.updateFile);
				Intent installIntent = new Intent();
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(AdDownService.this, 0,installIntent, 0);

				download.updateNotification.icon = android.R.drawable.stat_sys_download_done;
				download.updateNotification.tickerText = "\"" + download.title + "\""+ CoreApplication.mContext.getString(R.string.download_page_complete);
				updateNotificationManager.notify(download.index, download.updateNotification);
				// Cancelling right after notify leaves no notification behind for a finished
				// download.
				updateNotificationManager.cancel(download.index);

				AdDownService.this.startActivity(installIntent);
				// updateIntent names this service class, so this call stops the service itself.
				AdDownService.this.stopService(updateIntent);
				break;
			// Failure: show the message as a Toast and turn the notification into a warning that
			// clears when tapped.
			case 1:
				String text = msg.getData().getString("faild");
				Toast.makeText(AdDownService.this, text, Toast.LENGTH_SHORT).show();

				download.updateNotification.icon = android.R.drawable.stat_sys_warning;
				download.updateNotification.tickerText = text;
				download.updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				download.updateNotification.setLatestEventInfo(AdDownService.this, download.title,text, updatePendingIntent);
				updateNotificationManager.notify(download.index, download.updateNotification);

				AdDownService.this.stopService(updateIntent);
				break;
			// Any other code only stops the service.
			default:
				AdDownService.this.stopService(updateIntent);
			}
		}
	};
}
