/*
 * Maps each image category to a storage folder and to a bundled placeholder bitmap. GetImageFolder
 * builds a directory path ending in a slash, so callers such as the cover lookup can append a file
 * name directly. GetDefaultImage decodes a drawable resource through the application-wide context
 * in CoreApplication, not through the instance context.
 */
package com.mirotro.framework.file.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirotro.framework.configuration.Configuration;
import com.mirotro.framework.configuration.CoreApplication;
import com.alreren.mayi.R;

public class ImageConfig {
	
	/**
	 * Image categories; each one selects both a subfolder and a placeholder drawable.
	 */
	public enum EnumImageType{
		Ad,
		Cover,
		Temp,
		Recommd,
		Album,
		Font
	}
	
	public ImageConfig(){
		
	}

	public ImageConfig(Context context){
		this.context = context;
	}
	
	private Context context;
	
	/**
	 * Appends the category's subfolder to the home path, e.g. Cover gives the home path plus
	 * "cover/"; the default branch falls back to "temp/".
	 */
	public static String GetImageFolder(EnumImageType type){
		String result = Configuration.getHomePath();
		switch (type) {
		case Ad:
			result += "ad/";
			break;
		case Cover:
			result += "cover/";
			break;
		case Recommd:
			result += "recommend/";
			break;
		case Temp:
			result += "temp/";
			break;
		case Album:
			result += "album/";
			break;
		case Font:
			result += "font/";
			break;
		default:
			result += "temp/";
			break;
		}
		return result;
	}
	
	/**
	 * Temp, Album, Font and the default branch all share the defaultcover drawable; only Ad, Cover
	 * and Recommd have their own.
	 */
	public static Bitmap GetDefaultImage(EnumImageType type){
		
		Bitmap mDefaultBitmap = null;
		
		switch (type) {
		case Ad:
			mDefaultBitmap = ImageTools.drawableToBitmap(CoreApplication.mContext.getResources().getDrawable(R.drawable.defaultad));
			break;
		case Cover:
			mDefaultBitmap = ImageTools.drawableToBitmap(CoreApplication.mContext.getResources().getDrawable(R.drawable.defaultbook));
			
			break;
		case Temp:
			mDefaultBitmap = ImageTools.drawableToBitmap(CoreApplication.mContext.getResources().getDrawable(R.drawable.defaultcover));
			break;
		case Recommd:
			mDefaultBitmap = ImageTools.drawableToBitmap(CoreApplication.mContext.getResources().getDrawable(R.drawable.defaultrec));
			break;
		case Album:
			mDefaultBitmap = ImageTools.drawableToBitmap(CoreApplication.mContext.getResources().getDrawable(R.drawable.defaultcover));
			break;
		case Font:
			mDefaultBitmap = ImageTools.drawableToBitmap(CoreApplication.mContext.getResources().getDrawable(R.drawable.defaultcover));
			break;
		default:
			mDefaultBitmap = ImageTools.drawableToBitmap(CoreApplication.mContext.getResources().getDrawable(R.drawable.defaultcover));
			break;
		}
		return mDefaultBitmap;
	}
	
}
