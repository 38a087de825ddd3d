/*
 * Static helpers: app version, device id, connectivity check, keyboard hiding, permission request,
 * downscaled image loading, dialing, and formatting of second-based timestamps. The only shared
 * value is WRITE_CODE, which a caller's permission result handler compares against.
 */
package com.seldevex.mhsg.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seldevex.mhsg.Application;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具
 */
public class CommonUtils {

	/** 写入存储权限请求码 */
	public static final int WRITE_CODE = 100;

	/** 当前版本名 */
	public static String getVersionName() {
		// Any failure in the package lookup gives an empty string instead of an exception.
		try {
			return Application.context.getPackageManager()
					.getPackageInfo(Application.context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 设备唯一标识 */
	public static String getMyUUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 网络是否连接 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** 隐藏软键盘 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused there is no window token to use, so nothing happens.
		if (view != null) {
			hideKeyboard(activity, view);
		}
	}

	/** 隐藏某控件所在窗口的软键盘 */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 申请存储和相机权限 */
	public static void writePower(Activity activity) {
		// The answer arrives in the activity's permission callback with request code WRITE_CODE,
		// which is 100.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA}, WRITE_CODE);
	}

	/** 按宽高不超过800像素读取本地图片 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		// Doubles the sample size until both sides fit within 800. For 3000x2000 it tries 1 and 2,
		// then stops at 4, because 750 and 500 both fit.
		while (options.outWidth / size > 800 || options.outHeight / size > 800) {
			size *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 当前时间，用作文件名 */
	public static String getNowTime() {
		// Produces a 14-digit local-time string ordered from year to second, so names sort by
		// time.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** 拨打电话 */
	public static void callPhoto(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 刷新时间 */
	public static String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	/** 秒级时间戳转日期时间 */
	public static String time(String createtime) {
		// The input is in seconds, hence the multiplication by 1000; a non-numeric string throws
		// NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(createtime) * 1000));
	}

	/** 秒级时间戳转"n分钟前"等 */
	public static String showTime(String createtime) {
		return TimeHelper.convert_before(Long.parseLong(createtime) * 1000);
	}

	/** 消息列表时间：当天显示时分，否则显示月日 */
	public static String showMsgTime(String createtime) {
		Date date = new Date(Long.parseLong(createtime) * 1000);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// Compares calendar days as yyyyMMdd strings in the default time zone, so any time from
		// today shows only hours and minutes.
		if (day.format(date).equals(day.format(new Date()))) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd").format(date);
	}
}
