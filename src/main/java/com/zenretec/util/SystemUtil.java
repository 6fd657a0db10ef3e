package com.zenretec.util;

import android.os.Build;

public class SystemUtil {

    /**
     * TYPE_TOAST windows can be added without the overlay permission only before Android 7.1
     * (API 25); from there on the system limits them and API 26 refuses them for apps.
     */
    public static boolean isToastWindowAvailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }
}
