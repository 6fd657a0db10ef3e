/*
 * Turns an IntentMapper's result into a launch. tryRedirect and redirect both delegate to
 * doRedirect, which returns true only when the mapper produced a wrapper and launch was called.
 */
package com.zenretec.os.redirector;

import android.content.Context;

public class IntentRedirector {
    private Context context;

    public IntentRedirector(Context context) {
        this.context = context;
    }

    public boolean tryRedirect(IntentMapper mapper) {
        return doRedirect(mapper);
    }

    public boolean redirect(IntentMapper mapper) {
        return doRedirect(mapper);
    }

    private boolean doRedirect(IntentMapper mapper) {
        // A null mapper or a null map() result returns false without launching. True means launch
        // ran, even if starting the activity failed inside it.
        if (mapper == null) {
            return false;
        }
        IntentWrapper wrapper = mapper.map();
        if (wrapper != null) {
            wrapper.launch(context);
            return true;
        }
        return false;
    }
}
