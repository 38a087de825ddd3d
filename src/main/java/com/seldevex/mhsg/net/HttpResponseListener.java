/*
 * Adapts a NoHttp response listener to the app's HttpListener. It reads the body as a JSON object
 * with code, message and data fields, passes message and data on for code 200, and reports other
 * codes as errors. Transport failures are forwarded unchanged. A wait dialog is shown from start
 * to finish only when loading was requested and a dialog exists.
 */
package com.seldevex.mhsg.net;

import android.content.Context;

import com.seldevex.mhsg.util.LogUtils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseListener<T> implements OnResponseListener<T> {
    private Request<T> mRequest;
    private HttpListener<T> callback;
    private boolean isLoading;
    private Context context;

    private WaitDialog mWaitDialog;

    public HttpResponseListener(Context context, Request<T> request, HttpListener<T> callback, boolean isLoading) {
        mRequest = request;
        this.callback = callback;
        this.isLoading = isLoading;
        this.context = context;
    }

    @Override
    public void onStart(int what) {
        if (isLoading && mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    @Override
    public void onFinish(int what) {
        if (isLoading && mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        LogUtils.logE("kanha ", response.get() + "");
        if (callback != null) {
            try {
                // A body that is not a JSON object throws here, and the callback then receives
                // nothing at all.
                JSONObject json = new JSONObject(String.valueOf(response.get()));
                // optInt gives 0 and optString an empty string when a field is missing, so a body
                // without a code is treated as an error.
                int code = json.optInt("code");
                String messge = json.optString("message");
                String data=json.optString("data");
                if (code == 200) {
                    callback.onSucceed(messge,data);
                } else {
                    LogUtils.logE("kanha ", messge);
                    // "no related information" is not reported as an error
                    if(messge.equals("没有相关信息")){

                    }else {
                        callback.onErrer(code, messge);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

}
