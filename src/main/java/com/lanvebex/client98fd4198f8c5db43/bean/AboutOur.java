/*
 * Parsed about-page reply; when err is 0, data.content holds the HTML that is shown.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

public class AboutOur {
	public int err;
	public String errmsg;
	public AboutOurInfo data;
}
