package com.mirotro.framework.data.model;

/**
 * 软件推荐
 * 
 */
public class DRecommend {
	/**
	 * Plain holder with no parcel or table code.
	 */
	public String name;// 软件名字
	public String downurl;// 软件下载地址
	public String imgurl;// 软件图标下载地址
	public String description;// 软件的介绍
}
