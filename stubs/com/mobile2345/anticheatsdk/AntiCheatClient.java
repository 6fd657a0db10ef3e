// Stand-in (stubs/) for the maker's anti-cheat SDK, written from the app's calls.
package com.mobile2345.anticheatsdk;

import android.content.Context;

/**
 * Stand-in for the maker's anti-cheat SDK: keeps the reporter it is given; it detects nothing, so
 * it never reports.
 */
public class AntiCheatClient {

    private static boolean debug;
    private static Context appContext;
    private static EventReporter reporter;

    public static void init(boolean debugMode, Context context, EventReporter eventReporter) {
        debug = debugMode;
        appContext = context == null ? null : context.getApplicationContext();
        reporter = eventReporter;
    }
}
