/*
 * Early process setup: init hands off to LaunchInitializer, and loadSoLibraries loads four native
 * libraries, but only when running in one fixed process name. When a load throws, it sets the
 * tracker's pushServiceStarted flag, which InstrumentationWrapper reads when creating activities,
 * and reports false.
 */
package com.cytaro;

import android.support.annotation.NonNull;
import android.util.Log;

import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.SoLoader;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.StorageUtils;

public class HookLoader {
    private static final String TAG = "HookMaster";

    /**
     * Puts InstrumentationWrapper in place before the native libraries load, so that after a
     * failed load the process's screens open as CrashShowActivity.
     */
    public static void init() {
        LaunchInitializer.init();
    }

    @NonNull
    private static String formatSize(long size) {
        return StorageUtils.formatSizeRange(size);
    }

    public static boolean loadSoLibraries() {
        try {
            // In any other process nothing is loaded and the method still returns true.
            if ("com.speed.wclean".equals(ProcessUtil.getProcessName())) {
                SoLoader.loadLibrary("appinfo-mk-2345");
                SoLoader.loadLibrary("daemon_api20-mk-2345");
                SoLoader.loadLibrary("daemon_api21-mk-2345");
                SoLoader.loadLibrary("marketsec-mk-2345");
            }

            return true;
        } catch (Throwable e) {
            // Set before logging so the activity swap takes effect even if logging itself fails.
            AppActivityTracker.pushServiceStarted = true;
            DebugLog2.e(TAG, "an error occur when loadSoLibrary :\r\n" + Log.getStackTraceString(e));

            return false;
        }
    }
}
