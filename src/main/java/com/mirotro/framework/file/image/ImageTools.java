package com.mirotro.framework.file.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.mirotro.framework.file.image.ImageConfig.EnumImageType;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names and reads the cached image files: each url is kept under the hex MD5 of its text in the
 * folder of its type.
 */
public class ImageTools {

	private Context mContext;

	public ImageTools(Context context) {
		mContext = context;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A drawable with no intrinsic size reports -1. A 1x1 bitmap is used instead, since
		// createBitmap rejects sizes below 1.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public String getMd5(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder buf = new StringBuilder();
			for (byte b : digest.digest(url.getBytes("UTF-8"))) {
				// Two lower-case hex digits per byte, 32 characters in all; a byte of -1 gives
				// "ff".
				buf.append(String.format("%02x", b & 0xff));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			// Falls back to the decimal hashCode, so a file saved then gets a different name from
			// the MD5 form.
			return String.valueOf(url.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(url.hashCode());
		}
	}

	public File getFile(String url, EnumImageType type) {
		return new File(Environment.getExternalStorageDirectory() + ImageConfig.GetImageFolder(type)
				+ getMd5(url));
	}

	/**
	 * Decodes the cached file anew on every call, or returns null when there is none.
	 */
	public Bitmap lookupFile(String url, EnumImageType type) {
		File file = getFile(url, type);
		if (!file.exists()) {
			return null;
		}
		// A file that cannot be decoded also gives null, as if none were cached.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
