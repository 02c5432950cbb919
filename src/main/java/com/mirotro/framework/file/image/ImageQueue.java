/*
 * Loads images off the main thread, one at a time on a single worker, into a memory cache keyed by
 * image type plus url. A map of waiting callbacks per key means a url requested several times
 * before it arrives is fetched only once. getImage returns the cached bitmap or the type's default
 * image, and when loading finishes the waiting callbacks are called on the main thread with the
 * bitmap.
 */
package com.mirotro.framework.file.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.file.image.ImageConfig.EnumImageType;
import com.mirotro.framework.network.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images away from the main thread: from the file cache, or else from the network into the
 * file cache. A caller gets what is at hand at once and its callback, on the main thread, when the
 * image is there.
 */
public class ImageQueue {

	public interface ImageLoaderCallback {
		void refresh(String url, Bitmap bitmap);
	}

	/**
	 * The LruCache here counts entries rather than bytes, so it holds up to 64 bitmaps whatever
	 * their size.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(64);
	private final HashMap<String, List<ImageLoaderCallback>> mWaiting = new HashMap<String, List<ImageLoaderCallback>>();
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ImageTools mTools = new ImageTools(CoreApplication.mContext);

	public Bitmap getImage(String url, ImageLoaderCallback callback, EnumImageType type) {
		// The key joins the type and the url, so one url requested as two image types is cached
		// and loaded twice.
		final String key = type + url;
		Bitmap bitmap = mCache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		synchronized (mWaiting) {
			List<ImageLoaderCallback> callbacks = mWaiting.get(key);
			// Only the first request for a key schedules a Loader; later requests just add their
			// callback to the waiting list.
			if (callbacks == null) {
				callbacks = new ArrayList<ImageLoaderCallback>();
				mWaiting.put(key, callbacks);
				ImageType item = new ImageType();
				item.url = url;
				item.type = type;
				mWorker.execute(new Loader(item));
			}
			if (callback != null) {
				callbacks.add(callback);
			}
		}
		// Callers show the default image until their callback delivers the real one.
		return ImageConfig.GetDefaultImage(type);
	}

	private Bitmap load(ImageType item) {
		Bitmap bitmap = mTools.lookupFile(item.url, item.type);
		// The network is tried only when the url starts with "http"; any other url is served from
		// the file cache or not at all.
		if (bitmap == null && item.url.startsWith("http")) {
			File file = mTools.getFile(item.url, item.type);
			file.getParentFile().mkdirs();
			try {
				InputStream in = new HttpClient().get(item.url).asStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				bitmap = mTools.lookupFile(item.url, item.type);
			} catch (Exception e) {
				// Removes a partly written file so that a later lookupFile does not decode a
				// truncated copy.
				file.delete();
			}
		}
		return bitmap;
	}

	private class Loader implements Runnable {
		private final ImageType item;

		Loader(ImageType item) {
			this.item = item;
		}

		public void run() {
			final Bitmap bitmap = load(item);
			final String key = item.type + item.url;
			if (bitmap != null) {
				mCache.put(key, bitmap);
			}
			// The waiting list for the key is removed even when the load failed, so the next
			// getImage for that key schedules a fresh try.
			mHandler.post(new Runnable() {
				public void run() {
					List<ImageLoaderCallback> callbacks;
					synchronized (mWaiting) {
						callbacks = mWaiting.remove(key);
					}
					// On failure the callbacks are dropped without being called, and callers keep
					// the default image.
					if (bitmap != null && callbacks != null) {
						for (ImageLoaderCallback callback : callbacks) {
							callback.refresh(item.url, bitmap);
						}
					}
				}
			});
		}
	}
}
