package com.zenretec.library.http;

import java.io.IOException;

/**
 * One API request, run on the calling thread (execute) or in the background (enqueue; the
 * callback runs on the HTTP library's thread).
 */
public interface Call<T> {
    void enqueue(Callback<T> callback);

    T execute() throws IOException;
}
