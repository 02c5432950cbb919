/*
 * Shows remote images in ImageViews through the shared image queue, and reads cached cover files
 * from external storage. Each display method first tags the view with its URL. It then asks
 * CoreApplication.mImageQueue for the image under a category and sets whatever bitmap comes back
 * at once. It also hands the queue a callback that applies a later bitmap only if the view's tag
 * still matches. getCover and lookUp bypass the queue and go through the disk or ImageTools.
 */
package com.mirotro.framework.file.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.file.image.ImageConfig.EnumImageType;
import com.mirotro.framework.file.image.ImageQueue.ImageLoaderCallback;

import java.io.File;

public class ImageFileManager {

	public static void displayAd(ImageView imageView,String url){
	

		imageView.setTag(url);
		
		Bitmap image = CoreApplication.mImageQueue.getImage(url,createImageViewCallback(imageView, url),EnumImageType.Ad);
	    
		imageView.setImageBitmap(image);
	}

	public static void displayCover(ImageView imageView,String url){
		
		
		imageView.setTag(url);
		
		Bitmap image = CoreApplication.mImageQueue.getImage(url,createImageViewCallback(imageView, url),EnumImageType.Cover);
	    
		imageView.setImageBitmap(image);

	}
	
	public Bitmap getCover(String url){
		
		Bitmap image = null;
		
		// An empty URL returns null without touching the disk; a null URL throws here.
		if(url.length() > 0){
		
		ImageTools tools = new ImageTools(CoreApplication.mContext);
		
		// Cover files are named by the MD5 of their URL and sit under the external storage
		// directory plus the Cover folder.
		String md5URL = tools.getMd5(url);
		
		String path = Environment.getExternalStorageDirectory() + ImageConfig.GetImageFolder(EnumImageType.Cover) + md5URL;
	    
		File f = new File(path);
		
		if(f.exists()){
			
			image = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + ImageConfig.GetImageFolder(EnumImageType.Cover) + md5URL);
			
		}
		
		}
		
		return image;
		
	}

	public static void displayAlbum(ImageView imageView,String url){

		
		imageView.setTag(url);
		
		Bitmap image = CoreApplication.mImageQueue.getImage(url,createImageViewCallback(imageView, url),EnumImageType.Album);
	    
		imageView.setImageBitmap(image);
	}
	
	public static void displayTemp(ImageView imageView,String url){
		// A null or empty URL leaves the view and its tag untouched, unlike in displayAd,
		// displayCover, displayAlbum and displayRecommend.
		if(url!=null&&url.length()>0){
		imageView.setTag(url);
		
		Bitmap image = CoreApplication.mImageQueue.getImage(url,createImageViewCallback(imageView, url),EnumImageType.Temp);
	    
		imageView.setImageBitmap(image);
		}
	}

	public static void displayRecommend(ImageView imageView,String url){
		
		imageView.setTag(url);
		
		Bitmap image = CoreApplication.mImageQueue.getImage(url,createImageViewCallback(imageView, url),EnumImageType.Recommd);
	    
		imageView.setImageBitmap(image);
	}
	
	public static void displayFont(ImageView imageView,String url){

		if(url!=null&&url.length()>0){
		imageView.setTag(url);
		
		Bitmap image = CoreApplication.mImageQueue.getImage(url,createImageViewCallback(imageView, url),EnumImageType.Font);
	    
		imageView.setImageBitmap(image);
		}
	}
	
	
	public static ImageLoaderCallback createImageViewCallback(final ImageView imageView,final String url){
		return new ImageLoaderCallback() {
			@Override
			public void refresh(String url, Bitmap bitmap) {
				// Compares the url passed to refresh, not the captured one, with the current tag,
				// so a view that has since been tagged with another URL keeps its new image.
				if(url.equals(imageView.getTag())){
					
					imageView.setImageBitmap(bitmap);
					
				}
			}
		};
	}


	/**
	 * Looks the URL up under the Temp category only.
	 */
	public static Bitmap lookUp(String url){
		
		ImageTools tools = new ImageTools(CoreApplication.mContext);
		Bitmap result = tools.lookupFile(url,EnumImageType.Temp);

		return result;
	}

}
