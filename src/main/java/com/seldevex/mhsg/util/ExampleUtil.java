/*
 * Passes straight through to CommonUtils.isNetWorkConnected and gives the same connectivity
 * answer.
 */
package com.seldevex.mhsg.util;

import android.content.Context;

/**
 * 推送相关工具
 */
public class ExampleUtil {

	/** 网络是否连接 */
	public static boolean isConnected(Context context) {
		return CommonUtils.isNetWorkConnected(context);
	}
}
