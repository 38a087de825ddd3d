package com.seldevex.mhsg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ShareUtil {

	/**
	 * 将要存储的数据保存到SharedPreference中，
	 * 
	 * @param context
	 *            --当前Activity的实例
	 * @param key
	 *            --存储的KEY值
	 * @param data
	 *            --要存储的数据
	 * @param datatype
	 *            --数据类型：1 String、2 int、3 boolean、4 float
	 */
	public static void Share(Context context, String key, Object data,
			int datatype) {
		SharedPreferences share = context.getSharedPreferences(Constant.NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (datatype == 1) {
			editor.putString(key, (String) data);
		} else if (datatype == 2) {
			editor.putInt(key, (Integer) data);
		} else if (datatype == 3) {
			editor.putBoolean(key, (Boolean) data);
		} else if (datatype == 4) {
			editor.putFloat(key, (Float) data);
		}
		editor.commit();

	}

	/**
	 * 获取SharedPreference中存储的数据
	 * 
	 * @param context
	 *            --获取数据的Activity实例
	 * @param key
	 *            --数据的Key值
	 * @param datatype
	 *            --数据类型：1 String、2 boolean、3 int，其他返回空字符串
	 * @return
	 */

	public static Object getShare(Context context, String key, int datatype) {
		SharedPreferences share = context.getSharedPreferences(Constant.NAME,
				Context.MODE_PRIVATE);
		if (datatype == 1) {
			return share.getString(key, null);
		} else if (datatype == 2) {
			return share.getBoolean(key, false);
		} else if (datatype == 3) {
			return share.getInt(key, 0);
		}
		return "";
	}

	/**
	 * 将一个Bean声明的对象，转成Json格式的字符串保存到SharedPreference
	 * 
	 * @param context
	 * @param key
	 * @param t
	 * @param datatype
	 */
	public static <T> void beanToJsonWriteShare(Context context, String key,
			T t, int datatype) {
		Gson gson = new Gson();
		ShareUtil.Share(context, key, gson.toJson(t), datatype);
	}

	/**
	 * 手动将Json字符串转化为JavaBean对象，Bean需要手动声明
	 * 
	 * @param context
	 * @param cls
	 *            --bean的Class对象
	 * @param datatype
	 * @return
	 */
	public static <T> T beanFromJson(Context context, String key,
			Class<T> cls, int datatype) {
		String data = String
				.valueOf(getShare(context, key, datatype));
		Gson gson = new Gson();
		return gson.fromJson(data, cls);
	}

}
