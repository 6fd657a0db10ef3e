package com.zenretec.library.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Packs a statistics payload for web pages (the "zsData" field of the JS bridge). The server's
 * own encryption is not known here, so the payload is sent in its plainest transport form:
 * UTF-8 bytes in Base64 without line breaks.
 */
public class SecJob {

    public static final int MODE_STATISTIC = 1;

    public static String encrypt(Context context, String text, int mode) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
