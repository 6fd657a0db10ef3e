/*
 * Pairs an Intent with an optional request code and starts it. startActivityForResult is used only
 * when a code is set and the context is an Activity; otherwise plain startActivity is used.
 */
package com.zenretec.os.redirector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytaro.DebugLog2;

public class IntentWrapper {
    private static final String TAG = "IntentWrapper";
    private Intent intent = new Intent();
    /**
     * Integer.MIN_VALUE marks that no request code is set, so any other value, negative ones
     * included, counts as set.
     */
    private int requestCode = Integer.MIN_VALUE;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    void launch(Context context) {
        if (context == null || intent == null) {
            return;
        }
        // Failures to start, such as no matching activity, are logged and swallowed, so callers
        // never see the exception.
        try {
            if (context instanceof Activity && requestCode != Integer.MIN_VALUE) {
                ((Activity)context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable t) {
            DebugLog2.error(TAG, t);
        }
    }
}
