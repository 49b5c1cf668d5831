/*
 * Describes a request for getDataFromServer: a context, the full URL and a parameter map.
 */
package com.lanvebex.client98fd4198f8c5db43.bean;

import android.content.Context;

import java.util.HashMap;

public class RequestVo {
	public Context context;
	public String requestUrl;
	public HashMap<String, String> requestDataMap;
}
