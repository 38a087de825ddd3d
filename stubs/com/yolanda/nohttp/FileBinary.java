// Stand-in for NoHttp's FileBinary: a local file sent as a multipart part, on okhttp3.
package com.yolanda.nohttp;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FileBinary implements Binary {
    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public RequestBody toRequestBody() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
    }
}
