/*
 * Stores itself in a static field during onCreate, so getInstance returns null before then. Also
 * holds a cart count shared across the app.
 */
package com.lanvebex.client98fd4198f8c5db43.application;

import android.app.Application;

public class MyApplication extends Application {

	private static MyApplication instance;

	/** 购物车商品数量，-1 表示尚未获取 */
	public int cartNum = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}
}
