// Stand-in (stubs/) for the maker's mobile ads SDK (serves no ads), written from the app's calls.
package com.mobile2345.ads;

import android.content.Context;

import com.we.interfaces.SdkInitListener;

/**
 * Stand-in for the maker's mobile ads SDK set-up: keeps the flags, and reports success at once
 * (the stand-in SDK is ready; it simply has no ads to serve).
 */
public class MobileAds {

    private static Context appContext;
    private static boolean debug;
    private static boolean personalized;

    public static void init(Context context, boolean debugMode, SdkInitListener listener, boolean flag) {
        appContext = context == null ? null : context.getApplicationContext();
        debug = debugMode;
        personalized = flag;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
