package com.zenretec.library.http;

import com.zenretec.library.http.wrap.HeaderWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Body of an HTTP response, readable once (string or stream); close releases the connection.
 */
public interface ResponseBody {
    String string() throws IOException;

    InputStream byteStream();

    void close();

    HeaderWrapper headers();
}
