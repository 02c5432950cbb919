/*
 * Downloads one stored task's URL into its save path as an AsyncTask, resuming a partial file with
 * an HTTP Range request. onPreExecute stamps the start time. doInBackground runs download(), which
 * fetches the response, checks free storage and copies the stream into a file wrapper. Each write
 * through that wrapper publishes the running byte count, and onProgressUpdate turns it into
 * percent and speed on the UI thread. Failures are stored in the error field rather than thrown,
 * and onPostExecute reports either finish or error to the listener.
 */
package com.mirotro.framework.file.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.mirotro.framework.configuration.Configuration;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.file.model.HeaderModel;
import com.mirotro.framework.network.HttpClient;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.tools.FileAccess;
import com.mirotro.framework.tools.NetworkUtils;
import com.mirotro.framework.tools.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class DownLoadTask extends AsyncTask<Void, Integer, Long> {
	/**
	 * Stall window in milliseconds that copy waits at zero measured speed before it starts
	 * counting toward a timeout.
	 */
	public static final int TIME_OUT = 30 * 1000;
	private static final String TAG = "DownLoadTask";
	private static final boolean DEBUG = true;
	private static final int BUFFER_SIZE = 8192;
	private DownLoadTaskListener listener;
	private String url;
	private File file;
	private RandomAccessFile outputStream;
	private Response response;
	private long totalSize;
	private long downloadSize;
	/**
	 * Bytes already on disk when a partial file is resumed; stays zero for a fresh file, while
	 * downloadSize counts only this run.
	 */
	private long previousFileSize;
	private long totalTime;
	private long previousTime;
	private long networkSpeed;
	private long downloadPercent;
	/**
	 * Set by doInBackground; read by onPostExecute, and by onProgressUpdate when the length is
	 * unknown.
	 */
	private Throwable error = null;
	public DDownLoadTask dDownLoad;
	private boolean interrupt = false;
	private int errortimes = 0;
	private long taskid;
	private Context context;

	private HttpClient client;

	/**
	 * Copies id, URL and save path from the stored task; no network or file work happens until the
	 * task is executed.
	 */
	public DownLoadTask(Context context, DDownLoadTask task, DownLoadTaskListener listener)
			throws MalformedURLException {

		this.dDownLoad = task;
		this.taskid = task.id;
		this.url = this.dDownLoad.res_url;
		this.file = new File(task.res_save_path);
		this.listener = listener;
		this.context = context;

	}

	public DownLoadTask(Context context, DDownLoadTask task) throws MalformedURLException {
		this(context, task, null);
	}

	public int getErrorTimes() {
		return errortimes;
	}

	public void setErrorTimes(int errortimes) {
		this.errortimes = errortimes;
	}

	public File getFile() {
		return file;
	}

	public long getTaskId() {
		return taskid;
	}

	public String getUrl() {
		return url;
	}

	public boolean isInterrupt() {
		return interrupt;
	}

	public long getDownLoadPercent() {
		return downloadPercent;
	}

	/**
	 * Bytes now on disk: the resumed part plus this run, e.g. 400 + 100 = 500.
	 */
	public long getDownLoadSize() {
		return downloadSize + previousFileSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownLoadSpeed() {
		return networkSpeed;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public DownLoadTaskListener getListener() {
		return listener;
	}


	@Override
	protected void onPreExecute() {
		previousTime = System.currentTimeMillis();

		if (listener != null)
			listener.preDownLoad(this);
	}

	/**
	 * On any of the caught exceptions the result stays -1 and the exception is kept, so
	 * onPostExecute takes the error branch.
	 */
	@Override
	protected Long doInBackground(Void... params) {
		long result = -1;
		try {
			result = download();
		} catch (com.mirotro.framework.network.HttpException e) {
			Log.d("e", e.toString());
			error = e;

		} catch (FileAlreadyExistException e) {
			error = e;
		} catch (NoMemoryException e) {
			error = e;
		} catch (IOException e) {
			error = e;
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Two values come only from download's publishProgress(0, total), which sets totalSize
		// before any percentage is computed; one value is the wrapper's running byte count.
		if (progress.length > 1) {
			totalSize = progress[1];
			if (totalSize == -1) {
				if (listener != null)
					listener.errorDownLoad(this, error);
			}
		} else {
			totalTime = System.currentTimeMillis() - previousTime;
			downloadSize = progress[0];

			// With 400 bytes already on disk, 100 written now and a total of 1000, this gives 50.
			// The speed is in bytes per millisecond since onPreExecute, counted from 1 ms.
			downloadPercent = (downloadSize + previousFileSize) * 100 / totalSize;
			networkSpeed = downloadSize / Math.max(totalTime, 1);

			if (listener != null)
				listener.updateProcess(this);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		// Success needs a real result, no interrupt and no stored error; anything else goes to
		// errorDownLoad.
		if (result != -1 && !interrupt && error == null) {
			if (listener != null)
				listener.finishDownLoad(this);
		} else {
			if (error != null) {
				Log.v(TAG, "DownLoad failed." + error.getMessage());
			}
			if (listener != null)
				listener.errorDownLoad(this, error);
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// The copy loop checks this flag, and isCancelled, before each read.
		interrupt = true;
	}

	/**
	 * Checks connectivity and issues a GET to learn the length, then takes one of three paths. A
	 * file whose length already matches is returned as is. A shorter file is resumed with a
	 * second, ranged request that replaces the first response. A missing file has its total size
	 * recorded in the task store and is created empty.
	 */
	private long download() throws com.mirotro.framework.network.HttpException,
			IOException, FileAlreadyExistException, NoMemoryException {
		if (NetworkUtils.isNetworkAvailable(context)) {
			client = new HttpClient();
			response =  client.get(url);
			totalSize = response.getLength();
		} else {
			throw new  com.mirotro.framework.network.HttpException("Network blocked.");
		}
		String filePath = Environment.getExternalStorageDirectory()
				+ Configuration.getBooksPath();

		// Creates the books directory under external storage; the target file path itself comes
		// from the stored task.
		FileAccess.MakeDirs(filePath);
		long result = 0;
		// A file is treated as complete when its length equals the reported length, e.g. both
		// 1000, and no bytes are fetched.
		if (file.exists() && totalSize == file.length()) {
			result = file.length();
		} else {
			if (file.exists()) {
				// Resume a partial file by requesting only the missing bytes
				previousFileSize = file.length();
				List<HeaderModel> heads = new ArrayList<HeaderModel>();
				HeaderModel range = new HeaderModel();
				range.name = "Range";
				range.value = "bytes=" + previousFileSize + "-";
				heads.add(range);
				HttpClient rangeClient = new HttpClient();
				response = rangeClient.getAndHeaders(url, heads);
			} else {
				DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
				taskManager.updateTotalSize(getTaskId(),
						getTotalSize());
				file.createNewFile();
			}

			long storage = StorageUtils.getAvailableStorage();
			Log.i(null, "storage:" + storage + " totalSize:" + totalSize);
			// Only the bytes still missing must fit: with a total of 1000 and 400 on disk, 600
			// free bytes are required.
			if ((totalSize - file.length()) > storage) {

				throw new NoMemoryException("SD card no memory.");
			}

			outputStream = new ProgressReportingRandomAccessFile(file, "rw");

			publishProgress(0, (int) totalSize);

			InputStream input = response.asStream();
			result = copy(input, outputStream);
			// With 400 resumed and 600 copied against a total of 1000 this succeeds; an unknown
			// length of -1 or an interrupt also passes.
			if ((previousFileSize + result) == totalSize || totalSize == -1
					|| interrupt) {
				Log.v(TAG, "DownLoad completed successfully.");
			} else {
				throw new IOException("DownLoad incomplete: " + result + " != "
						+ totalSize);
			}
		}

		return result;

	}

	/**
	 * Appends the stream to the end of the file and returns the bytes written in this call, or -1
	 * if either stream is null. All streams are closed in the finally block, so the output cannot
	 * be reused afterwards.
	 */
	public int copy(InputStream input, RandomAccessFile out)
			throws IOException, com.mirotro.framework.network.HttpException {
		int count = -1;
		if (input != null && out != null) {
			count = 0;
			byte[] b = new byte[BUFFER_SIZE];

			BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
			int n;

			Log.v(TAG, "length" + out.length());
			long errorBlockTimePreviousTime = -1, expireTime = 0;
			int c = 0;
			try {
				// Seeking to the end makes resumed bytes land after the part already on disk.
				out.seek(out.length());
				while (!interrupt && !isCancelled() && (n = in.read(b, 0, BUFFER_SIZE)) != -1) {
					out.write(b, 0, n);
					count += n;

					// Connectivity is rechecked after every chunk; losing it aborts with
					// HttpException.
					if (!NetworkUtils.isNetworkAvailable(context))
						throw new com.mirotro.framework.network.HttpException(
								"Network blocked.");
					// While no speed is measured, time out after repeated stalls
					if (networkSpeed == 0) {
						// The first chunk read at zero speed starts the stall clock. After 30 s,
						// each chunk raises c, and the twelfth such chunk throws.
						if (errorBlockTimePreviousTime > 0) {
							expireTime = System.currentTimeMillis()
									- errorBlockTimePreviousTime;
							if (expireTime > TIME_OUT) {
								if (c > 10) {
									throw new ConnectTimeoutException(
											"connection time out.");
								}
								c++;
							}
						} else {
							errorBlockTimePreviousTime = System
									.currentTimeMillis();
						}

						continue;
					} else {
						// Any measured speed resets the stall clock, so only an unbroken stall can
						// time out.
						errorBlockTimePreviousTime = -1;
					}
				}

			} finally {
				client = null;
				out.close();
				in.close();
				input.close();
			}
		}

		return count;
	}

	/**
	 * Counts the bytes written through it in this run and publishes the running total after each
	 * write, which drives the one-value branch of onProgressUpdate.
	 */
	private final class ProgressReportingRandomAccessFile extends
			RandomAccessFile {
		private int progress = 0;

		public ProgressReportingRandomAccessFile(File file, String mode)
				throws FileNotFoundException {
			super(file, mode);
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
				throws IOException {
			super.write(buffer, offset, count);
			progress += count;

			publishProgress(progress);

		}
	}
}
