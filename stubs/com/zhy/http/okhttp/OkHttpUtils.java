// Stand-in for okhttputils' entry point: the GET and POST builders, on okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestBuilder;

public class OkHttpUtils {
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }
}
