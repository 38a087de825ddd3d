// Stand-in for NoHttp's response: the parsed body handed to the listener (null when the request failed).
package com.yolanda.nohttp.rest;

public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
