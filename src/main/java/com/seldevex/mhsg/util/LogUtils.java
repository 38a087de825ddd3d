/*
 * Wraps Android logging and short toasts: logE writes at error level only while DEBUG_ON is true,
 * and toast shows a short message from text or from a string resource id.
 */
package com.seldevex.mhsg.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {
	private static final Boolean DEBUG_ON = true;
	

	/**
	* 
	* 功能：打印Log
	* 
	* @param msg
	*/
	public static void logE(String msg_tag,String msg) {
		// 根据本类的私有Boolean变量控制是否打印Log
		if (DEBUG_ON)
			Log.e(msg_tag, msg);
	}

	/**
	* 
	* 功能：显示toast
	* 
	* @param context
	* @param msg
	*/
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}
}
