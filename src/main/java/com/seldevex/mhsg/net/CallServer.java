/*
 * Funnels network requests through one lazily created NoHttp request queue shared by the whole
 * app; callers reach it only through getRequestInstance. add wraps each caller's HttpListener in
 * an HttpResponseListener, so responses are parsed before the callback sees them.
 */
package com.seldevex.mhsg.net;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * 请求队列单例，响应交给HttpResponseListener解析
 */
public class CallServer {

    private static CallServer callServer;

    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public synchronized static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> callback, boolean isLoading) {
        // The what code goes to the queue with the request, and the context, request and isLoading
        // flag go to the wrapping listener.
        requestQueue.add(what, request, new HttpResponseListener<T>(context, request, callback, isLoading));
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }
}
