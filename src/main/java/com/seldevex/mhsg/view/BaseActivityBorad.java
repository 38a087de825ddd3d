/*
 * Base activity that registers a receiver for the "ExitApp" action in onCreate and unregisters it
 * in onDestroy. Any open subclass finishes when that broadcast arrives.
 */
package com.seldevex.mhsg.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 接收"ExitApp"广播后关闭界面的基类（登录成功后发送）
 */
public class BaseActivityBorad extends FragmentActivity {

	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(exitReceiver, new IntentFilter("ExitApp"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on onCreate having run.
		unregisterReceiver(exitReceiver);
	}
}
