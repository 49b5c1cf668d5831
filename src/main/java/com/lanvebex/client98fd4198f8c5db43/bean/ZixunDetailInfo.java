/*
 * Detail with a title, a thumbnail URL and content text.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

public class ZixunDetailInfo {
	public String title;
	public String thumburl;
	public String content;
}
