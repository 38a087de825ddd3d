/*
 * Stores the application Context in a static field when the app process starts.
 */
package com.seldevex.mhsg;

import android.content.Context;

/**
 * 全局Application，保存全局Context
 */
public class Application extends android.app.Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
