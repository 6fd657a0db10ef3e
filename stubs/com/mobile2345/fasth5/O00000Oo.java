// Stand-in (stubs/) for the maker's fast-H5 WebView SDK, written from the app's calls.
package com.mobile2345.fasth5;

import android.content.Context;

/**
 * Stand-in for the maker's fast-H5 SDK entry (obfuscated name): keeps the configuration that
 * {@link WebViewHelper} makes WebViews with. No offline H5 packages are fetched.
 */
public class O00000Oo {

    private static volatile O00000o0 config;
    private static Context appContext;

    public static void O000000o(Context context, O00000o0 configuration) {
        appContext = context == null ? null : context.getApplicationContext();
        config = configuration;
    }

    static O00000o0 config() {
        return config;
    }
}
