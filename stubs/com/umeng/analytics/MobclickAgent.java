// Stand-in (stubs/) for the Umeng analytics SDK, written from the app's calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent: keeps the page collection mode and the name of the
 * page last resumed, and sends nothing.
 */
public class MobclickAgent {

    public enum PageMode {
        LEGACY_AUTO
    }

    private static PageMode pageMode;
    private static String resumedPage;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        resumedPage = context == null ? null : context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumedPage = null;
    }
}
