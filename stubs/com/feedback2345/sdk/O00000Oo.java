// Stand-in (stubs/) for the maker's feedback SDK, written from the app's calls.
package com.feedback2345.sdk;

import android.content.Context;

/**
 * Stand-in for the maker's feedback page launcher (obfuscated name): the maker's feedback page
 * and server are not available, so it keeps the two values of the last request and opens nothing.
 */
public class O00000Oo {

    private static String lastFirst;
    private static String lastSecond;

    public static void O000000o(Context context, String first, String second) {
        lastFirst = first;
        lastSecond = second;
    }
}
