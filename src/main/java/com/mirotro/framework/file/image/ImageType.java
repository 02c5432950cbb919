/*
 * Pairs a URL with the image category it belongs to.
 */
package com.mirotro.framework.file.image;

public class ImageType {

	public String url;
	public ImageConfig.EnumImageType type;
	
}
