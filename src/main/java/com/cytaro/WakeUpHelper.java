/*
 * Holds fixed strings for wake prefixes, an action, an extra, a scheme and tags, plus a private
 * check for whether a service with a given class name is running.
 */
package com.cytaro;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.zenretec.os.AppActivityTracker;

import java.util.List;

public class WakeUpHelper {

    private static final String WAKE_PREFIX = "wake_";
    private static final String WAKE_SUCCESS_PREFIX = "wake_success_";
    private static final String WAKED_BY_PREFIX = "wakedby_";

    private static final String ACTION_WAKE = "com.2345android.ACTION_WAKE" ;
    private static final String EXTRA_BUDDY = "com.2345android.extra.buddy";
    private static final String MARKET_SCHEME = "2345market";

    private static final String MARKET_TAG = "market2345";

    private static Runnable wakeRunnable = null;

    private static final String STATISTIC_TAG = "WakeUpStatisticSpec";

    private static final String TOKEN = "YOUR_WAKE_TOKEN";

    private static boolean isServiceRunning(String clsName) {
        if (clsName == null) {
            return false;
        }

        ActivityManager manager = (ActivityManager) AppActivityTracker.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports; an empty list
        // returns false at once.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        if (list.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo info : list) {
            String serviceName = info.service.getClassName();
            // The match is on the exact class name, and the first match returns true;
            // TextUtils.equals treats two nulls as equal, but clsName is non-null here.
            if (TextUtils.equals(serviceName, clsName)) {
                return true;
            }
        }

        return false;
    }

}
