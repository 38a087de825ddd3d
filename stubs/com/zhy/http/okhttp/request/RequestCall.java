// Stand-in for okhttputils' RequestCall: runs the request on okhttp3's threads and calls the
// callback on the main looper. A 2xx answer goes to onResponse; anything else to onError.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final RequestBuilder builder;

    RequestCall(RequestBuilder builder) {
        this.builder = builder;
    }

    public <T> void execute(final Callback<T> callback) {
        final Call call;
        try {
            call = CLIENT.newCall(builder.toHttp());
        } catch (RuntimeException e) {
            // A malformed URL lands in onError here, with a null call, on the main thread;
            // okhttputils throws it to the caller of execute.
            onMain(() -> callback.onError(null, e, 0));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                onMain(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    onMain(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    onMain(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
