// Stand-in (stubs/) for the maker's environment switcher, written from the app's calls.
package com.mobile2345.env;

import android.content.Context;

/**
 * Stand-in for the maker's test/production environment switcher: keeps the application context
 * and switches nothing, so the production settings stay in force.
 */
public class EnvSwitcher {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
