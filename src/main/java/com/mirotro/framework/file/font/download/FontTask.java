/*
 * Downloads a font plugin's file from its down_url into the fonts directory as <name>.ttf on an
 * AsyncTask, and reports each stage to an optional FontTaskListener. onPreExecute records the
 * start time. doInBackground runs download(), which checks the network and free storage, skips the
 * transfer when a file of the reported length is already present, and streams the body through
 * copy() into a RandomAccessFile subclass that publishes the cumulative byte count on every write.
 * onProgressUpdate turns those counts into the size, percent and speed fields read through the
 * getters, and the background loop reads networkSpeed back to detect stalls. onPostExecute chooses
 * finishDownLoad or errorDownLoad from the result, the interrupt flag and the stored error.
 */
package com.mirotro.framework.file.font.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.network.HttpClient;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.tools.FileAccess;
import com.mirotro.framework.tools.NetworkUtils;
import com.mirotro.framework.tools.StorageUtils;
import com.mirotro.reader.Paths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The background task that handles actually downloading the file.
 */
public class FontTask extends AsyncTask<Void, Integer, Long> {

    private static final boolean DEBUG = true;

    private static final String TAG = "DownLoadTask";

    private static final int BUFFER_SIZE = 8192;

    public DPlugin dPlugin;

    /**
     * Longest time in ms that copy() accepts a computed speed of 0 before it fails with
     * ConnectTimeoutException; 30 * 1000 is 30 seconds.
     */
    public static final int TIME_OUT = 30 * 1000;

    private File file;

    private long taskid;

    private String url;

    /**
     * Length reported by the response, set in download() and again by the two-value progress
     * update; a value of -1 there triggers errorDownLoad.
     */
    private long totalSize;

    private long downloadPercent;

    /**
     * Cumulative bytes written in this run, taken from the single-value progress updates.
     */
    private long downloadSize;

    /**
     * Bytes per millisecond, recomputed on the UI thread and polled by copy() to time stalls.
     */
    private long networkSpeed;

    private RandomAccessFile outputStream;

    /**
     * Bytes counted as already present before this run, added to downloadSize for the reported
     * size and the percent.
     */
    private long previousFileSize;

    private long totalTime;

    /**
     * Start time set in onPreExecute; totalTime is measured from it.
     */
    private long previousTime;

    /**
     * Set by onCancelled; it stops the copy loop and suppresses both the incomplete-download check
     * and the success callback.
     */
    private boolean interrupt = false;

    private FontTaskListener listener;

    private HttpClient client;

    private Response response;

    /**
     * Exception caught in doInBackground, passed to errorDownLoad when the task finishes.
     */
    private Throwable error = null;

    private Context context;

    public FontTask(Context context, DPlugin dPlugin, final FontTaskListener listener)
            throws MalformedURLException {
        this.dPlugin = dPlugin;
        this.taskid = dPlugin.id;
        this.url = dPlugin.down_url;
        // The target is <fonts dir>/<plugin name>.ttf; download() creates the directory itself
        // later.
        this.file = new File(Paths.FontsDirectoryOption().getValue(), dPlugin.name + ".ttf");
        this.listener = listener;
        this.context = context;
    }

    public FontTask(Context context, DPlugin dPlugin) throws MalformedURLException {
        this(context, dPlugin, null);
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

    /**
     * 获取下载进度
     */
    public long getDownLoadPercent() {
        return downloadPercent;
    }

    /**
     * 获取已下载的字节数
     */
    public long getDownLoadSize() {
        // Bytes written in this run plus any counted as already present.
        return downloadSize + previousFileSize;
    }

    /**
     * 获取文件字节数
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * 获取下载速度(byte/ms)
     */
    public long getDownLoadSpeed() {
        return networkSpeed;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public FontTaskListener getListener() {
        return listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so every elapsed time and speed is measured
        // from this point.
        previousTime = System.currentTimeMillis();
        if (listener != null) {
            listener.preDownLoad(this);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#doInBackground(Object[])
     */

    @Override
    protected Long doInBackground(Void... params) {
        // The result stays -1 when any caught exception occurs, which onPostExecute treats as
        // failure; the exception is kept in error for the listener.
        long result = -1;
        try {
            result = download();
        } catch (HttpException e) {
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

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#onProgressUpdate(Object[])
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only download() sends two values, (0, totalSize), to announce the length. A single value
        // comes from each write of ProgressReportingRandomAccessFile and carries the cumulative
        // byte count.
        if (progress.length > 1) {
            totalSize = progress[1];
            if (totalSize == -1 && listener != null) {
                listener.errorDownLoad(this, error);
            }
        } else {
            totalTime = System.currentTimeMillis() - previousTime;
            // progress[0]是已下载的文件字节数
            downloadSize = progress[0];
            // Example: 8192 bytes written, none earlier, and a totalSize of 16384 gives 8192 * 100
            // / 16384 = 50.
            downloadPercent = (downloadSize + previousFileSize) * 100 / totalSize;
            // Bytes per millisecond since onPreExecute, counted from 1 ms.
            networkSpeed = downloadSize / Math.max(totalTime, 1);

            if (listener != null) {
                listener.updateProcess(this);
            }
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        // Success needs a result other than -1, no cancellation and no stored error; any other
        // outcome goes to errorDownLoad, where error may be null if the task was interrupted.
        if (result != -1 && !interrupt && error == null) {
            if (listener != null) {
                listener.finishDownLoad(this);
            }
            return;
        }

        if (error != null) {
            Log.v(TAG, "DownLoad failed." + error.getMessage());
        }

        if (listener != null) {
            listener.errorDownLoad(this, error);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Read by the copy loop and by the incomplete-size check in download().
        interrupt = true;
    }

    private long download() throws HttpException, IOException,
            FileAlreadyExistException, NoMemoryException {
        Log.v(TAG, "totalSize: " + totalSize);

        // Checked once before connecting; the copy loop checks again after each block.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new HttpException("Network blocked.");
        }

        client = new HttpClient();
        response = client.get(url);
        // Decides whether an existing file is already complete and how much storage is needed.
        totalSize = response.getLength();
        String filePath = Paths.FontsDirectoryOption().getValue();
        // 如果目录不存在 创建
        FileAccess.MakeDirs(filePath);

        // A missing file, or one whose length differs from the reported total, is replaced by a
        // new empty file, so each transfer starts from byte 0. A file of exactly the total length
        // is kept and no body is read.
        if (!file.exists() || totalSize != file.length()) {
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            } else {
                file.createNewFile();
            }

            long storage = StorageUtils.getAvailableStorage();
            Log.i(null, "storage:" + storage + " totalSize:" + totalSize);
            // The space needed is the total minus what the file already holds; after recreation
            // that is the full total.
            if (totalSize - file.length() > storage) {
                throw new NoMemoryException("SD card no memory.");
            }

            outputStream = new ProgressReportingRandomAccessFile(file, "rw");
            // This two-value update sets totalSize on the UI thread before any single-value
            // update, which divides by it.
            publishProgress(0, (int) totalSize);

            InputStream input = response.asStream();
            int length = copy(input, outputStream);
            // Bytes written must match the total unless the length is unknown (-1) or the task was
            // cancelled; otherwise a short copy becomes an IOException that doInBackground
            // catches.
            if (previousFileSize + length != totalSize && totalSize != -1 && !isInterrupt()) {
                throw new IOException("DownLoad incomplete: " + length + " != " + totalSize);
            }
            Log.v(TAG, "DownLoad completed successfully.");
            return length;
        } else {
            Log.v(null, "Output file already exists. Skipping download.");
            // When the file is already complete, its length is returned as a successful result.
            return file.length();
        }
    }

    /**
     * <p>
     * 将inputstream的byte流写到RandomAccessFIle中
     * </p>
     */
    public int copy(InputStream input, RandomAccessFile out) throws IOException, HttpException {
        // Returns -1 without copying anything when either stream is missing.
        if (input == null || out == null) {
            return -1;
        }
        byte[] bytes = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        int count = 0, n = 0;
        Log.v("DownLoadTask", "length" + out.length());
        // 在出错block的时间
        long errorBlockTimePreviousTime = -1;
        try {
            // Writing starts at the current end of the output file.
            out.seek(out.length());
            // Stops at end of stream, on cancellation or on interrupt; each block written also
            // publishes progress through the subclass write.
            while (!interrupt && !isCancelled() && (n = in.read(bytes, 0, BUFFER_SIZE)) != -1) {
                out.write(bytes, 0, n);
                count += n;
                // 在循环中检测网络状况
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    throw new HttpException("Network blocked.");
                }

                // 当网络速度为0的时候开始计算错误的时间
                if (networkSpeed == 0) {
                    // The first zero-speed block only records the time. A later zero-speed block
                    // more than TIME_OUT after that mark throws, and any nonzero speed resets the
                    // mark to -1. ConnectTimeoutException is an IOException, so doInBackground
                    // stores it as the error.
                    if (errorBlockTimePreviousTime > 0) {
                        if (System.currentTimeMillis() - errorBlockTimePreviousTime > FontTask.TIME_OUT) {
                            throw new ConnectTimeoutException("connection time out.");
                        }
                    } else {
                        errorBlockTimePreviousTime = System.currentTimeMillis();
                    }
                } else {
                    errorBlockTimePreviousTime = -1;
                }

            }
        } finally {
            // The streams are closed whether the loop ends normally or by exception, and the
            // output is closed first.
            client = null;
            out.close();
            in.close();
            input.close();
        }
        return count;
    }

    /**
     * Publishes the running total after every write, so the UI thread sees progress without copy()
     * reporting it.
     */
    private final class ProgressReportingRandomAccessFile extends RandomAccessFile {
        private int progress = 0;

        public ProgressReportingRandomAccessFile(File file, String mode)
                throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            // Counts only the bytes written through this instance, not bytes already in the file.
            progress += count;
            publishProgress(progress);
        }
    }
}
