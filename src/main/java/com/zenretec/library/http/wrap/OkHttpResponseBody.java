/*
 * Adapts an OkHttp response body and its headers to the library's ResponseBody interface; the read
 * and close methods pass straight through.
 */
package com.zenretec.library.http.wrap;

import com.zenretec.library.http.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;

public class OkHttpResponseBody implements ResponseBody {
    private final okhttp3.ResponseBody body;
    private final Headers headers;

    public OkHttpResponseBody(okhttp3.ResponseBody body, Headers headers) {
        this.body = body;
        this.headers = headers;
    }

    @Override
    public String string() throws IOException {
        // Reads the whole body into memory. The body can be consumed only once, so string() and
        // byteStream() are alternatives.
        return body.string();
    }

    @Override
    public InputStream byteStream() {
        return body.byteStream();
    }

    @Override
    public void close() {
        body.close();
    }

    @Override
    public HeaderWrapper headers() {
        // Builds a new wrapper on each call, over the same headers.
        return new HeaderWrapper(headers);
    }


}
