/*
 * Debug and verbose logging that reaches Log only when BuildConfig.DEBUG is true, so release
 * builds print nothing.
 */
package com.lanvebex.client98fd4198f8c5db43.util;

import android.util.Log;

import com.lanvebex.client98fd4198f8c5db43.BuildConfig;

public class LogUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, msg);
		}
	}
}
