package com.seldevex.mhsg.net;

import com.yolanda.nohttp.rest.Response;

/**
 * onSucceed gets the envelope's "message" and raw "data" string. onErrer gets any non-200 code.
 */
public interface HttpListener<T> {
    /**
     * Success.
     *
     * @param message message returned by the server.
     * @param data   result data.
     */
    void onSucceed( String message, String data);

    /**
     * Failed.
     *
     * @param what     what request.
     * @param response result data.
     */
    void onFailed(int what, Response<T> response);

    /**
     * Error.
     *
     * @param code     status code returned by the server.
     * @param message message.
     */
    void onErrer(int code, String message);

}
