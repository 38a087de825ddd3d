// Stand-in for NoHttp's Binary: a file part that turns a request into a multipart form.
package com.yolanda.nohttp;

import okhttp3.RequestBody;

public interface Binary {
    String getFileName();

    RequestBody toRequestBody();
}
