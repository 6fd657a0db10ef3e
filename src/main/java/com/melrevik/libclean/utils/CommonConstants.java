package com.melrevik.libclean.utils;

import android.os.Environment;

/**
 * 公共常量
 */
public class CommonConstants {
    /**
     * External storage root, without a trailing separator. Scan paths starting with "/" are
     * appended to it.
     */
    public static String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
}
