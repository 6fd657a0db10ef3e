/*
 * Sends a prepared request, either blocking and returning the body or handing it to a callback.
 */
package com.zenretec.library.http;

import java.io.IOException;

/**
 * The HTTP library behind HttpClientFactory.
 */
public interface ProxyClient {

    ResponseBody execute(RequestParams params) throws IOException;

    void execute(RequestParams params, InnerResponseCallback callback);

    interface InnerResponseCallback {
        void onFailure(IOException e);

        /**
         * Allowed to throw while reading the body.
         */
        void onResponse(ResponseBody body) throws IOException;
    }
}
