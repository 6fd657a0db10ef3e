package com.cytaro;

import android.content.Context;

import com.mobile2345.epermission.PermissionActivity;
import com.mobile2345.epermission.callback.PermissionExecutor;
import com.mobile2345.epermission.callback.RequestListener;

/**
 * Base for one permission request. execute() hands this object to PermissionActivity, which calls
 * back through RequestListener.
 */
public abstract class PermissionRequest implements PermissionExecutor, RequestListener {

    protected Context context;
    public static final int REQUEST_CODE =  1;
    public PermissionRequest(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        PermissionActivity.start(context, this);
    }

    /**
     * Cancelling only forwards to the subclass hook.
     */
    @Override
    public void cancel() {
        onCancelled();
    }

    public abstract void onRequest();

    public abstract void onCancelled();
}
