/*
 * Holds an error code, a message and a list of PhotoInfo items.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

import java.util.List;

public class Photo {
	public int err;
	public String errmsg;
	public List<PhotoInfo> data;
}
