/*
 * Plain holder for a comment's user, url, time, content and source strings.
 */
package com.mirotro.framework.data.model;

public class DComment {
	public String user;
	public String url;
	public String time;
	public String content;
	public String source;
}
