// Stand-in for NoHttp's request: parameters sent as a GET query, a urlencoded POST form, or a
// multipart form once a Binary is added; real HTTP on okhttp3.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.RequestMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    /** Key and value (a String or a Binary) pairs, in the order they were added. */
    private final List<Object[]> params = new ArrayList<>();

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** A null value is left out. */
    public void add(String key, String value) {
        if (value != null) {
            params.add(new Object[]{key, value});
        }
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, Binary value) {
        if (value != null) {
            params.add(new Object[]{key, value});
        }
    }

    public void add(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            add(e.getKey(), e.getValue());
        }
    }

    protected abstract T parse(ResponseBody body) throws IOException;

    /** Builds the okhttp3 request; throws IllegalArgumentException on a malformed URL. */
    okhttp3.Request toHttp() {
        if (method == RequestMethod.GET) {
            // Keeps a query the URL already has (?account=..&password=..) and appends with '&'.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Object[] p : params) {
                if (p[1] instanceof String) {
                    query.addQueryParameter((String) p[0], (String) p[1]);
                }
            }
            return new okhttp3.Request.Builder().url(query.build()).build();
        }
        boolean multipart = false;
        for (Object[] p : params) {
            multipart |= p[1] instanceof Binary;
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] p : params) {
                if (p[1] instanceof Binary) {
                    Binary b = (Binary) p[1];
                    form.addFormDataPart((String) p[0], b.getFileName(), b.toRequestBody());
                } else {
                    form.addFormDataPart((String) p[0], (String) p[1]);
                }
            }
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Object[] p : params) {
                form.add((String) p[0], (String) p[1]);
            }
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url).method(method.name(), body).build();
    }
}
