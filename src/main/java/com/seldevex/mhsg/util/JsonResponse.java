/*
 * Reads server replies that are JSON with code, message and data fields, and shows message as a
 * toast. On code "200", data is stored in the static backResponse that all callers share. inJson
 * then finishes the activity and/or returns data in place of the raw text, depending on type.
 * inJsons finishes the activity on success and returns the raw text.
 */
package com.seldevex.mhsg.util;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
	private Activity activity;
	public static String backResponse;
	
	/**
	 * 后台返回json转入data数据的方法，type==1结束当前活动 
	 * type为1或2时返回data数据，否则返回原始数据
	 * 
	 * @param deResponse--返回服务器的数据
	 * @param activity--调出此方法的Activity
	 * @param type--是否结束当前活动
	 */
	public static String inJson(String deResponse,final Activity activity, final int type) {
		
		try {
			JSONObject jsonObject = new JSONObject(deResponse);
			// getString throws JSONException when a key is missing; that is caught below and the
			// raw input comes back unchanged. A numeric code 200 is also read as "200".
			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			if (code.equals("200")) {
				LogUtils.toast(activity, message);
				backResponse = jsonObject.getString("data");
				LogUtils.toast(activity, message);
				// Example: {"code":"200","message":"ok","data":"x"} with type 2 returns "x", with
				// type 1 also finishes the activity, and with any other type returns the whole
				// reply.
				if (type == 1) {
					activity.finish();
					deResponse = backResponse;
				}else if (type == 2) {
					deResponse = backResponse;
				}
			} else {
				LogUtils.toast(activity, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
	}
	 return  deResponse;
	}
	public static String inJsons(String deResponse,final Activity activity) {
		try {
			JSONObject jsonObject = new JSONObject(deResponse);
			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			if (code.equals("200")) {
				LogUtils.toast(activity, message);
				backResponse = jsonObject.getString("data");
				LogUtils.toast(activity, message);
					activity.finish();					
			} else {
				LogUtils.toast(activity, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
	}
	return  deResponse;
	}
	
	public String getBackResponse() {
		return backResponse;
	}

	public void setBackResponse(String backResponse) {
		JsonResponse.backResponse = backResponse;
	}
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
