package com.zenretec.os.crash;

import android.util.Log;

import com.cytaro.DebugLog2;

/**
 * Default handler for uncaught exceptions: logs the crash, then hands it to the handler that was
 * installed before (the system's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        DebugLog2.e(TAG, "uncaught exception in " + thread.getName() + ":\n" + Log.getStackTraceString(throwable));
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
