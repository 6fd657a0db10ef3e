package com.zenretec.os.crash;

import android.os.Looper;

/**
 * Catches exceptions that would end the main thread and offers them to a handler first; what the
 * handler does not take goes on to the default handler.
 */
public class CrashInterceptor {

    public interface UnCaughtExceptionHandler {
        /** True when the throwable was dealt with and must not crash the app. */
        boolean handle(Throwable throwable);
    }

    private static volatile UnCaughtExceptionHandler exceptionHandler;

    public static void setExceptionHandler(UnCaughtExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public static void install() {
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                UnCaughtExceptionHandler handler = exceptionHandler;
                Throwable current = throwable;
                while (handler != null && handler.handle(current)) {
                    // The main loop ended with the exception; keep the main thread serving messages.
                    try {
                        Looper.loop();
                        return;
                    } catch (Throwable next) {
                        current = next;
                        handler = exceptionHandler;
                    }
                }
                Thread.UncaughtExceptionHandler fallback = Thread.getDefaultUncaughtExceptionHandler();
                if (fallback != null) {
                    fallback.uncaughtException(thread, current);
                }
            }
        });
    }
}
