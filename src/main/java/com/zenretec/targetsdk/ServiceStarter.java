package com.zenretec.targetsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service; from the background on API 26+, where a plain start is refused, it is started
 * as a foreground service.
 */
public class ServiceStarter {

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                throw e;
            }
            context.startForegroundService(intent);
        }
    }

    /** Same as startService, but a refused start is ignored. */
    public static void startServiceQuietly(Context context, Intent intent) {
        try {
            startService(context, intent);
        } catch (RuntimeException ignored) {
        }
    }
}
