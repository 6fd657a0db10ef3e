/*
 * Shows short toasts with the app context. The call runs at once on the main thread and is posted
 * to the main thread from any other thread. Null or empty text shows nothing.
 */
package com.zenretec.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenretec.os.AppActivityTracker;

/**
 * Short toasts on the main thread.
 */
public class ToastUtils {

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivityTracker.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * The string is looked up on the calling thread, before the hop to the main thread.
     */
    public static void show(int resId) {
        show(AppActivityTracker.getContext().getString(resId));
    }
}
