package com.cytaro;

import android.content.Context;

import com.mobile2345.epermission.PermissionActivity;
import com.mobile2345.epermission.callback.PermissionExecutor;
import com.mobile2345.epermission.callback.RequestListener;

/**
 * One permission request: the permissions, whether they are required, and the texts of the
 * retention and settings dialogs. execute() hands this object to PermissionActivity, which calls
 * back through RequestListener.
 */
public class PermissionRequest implements PermissionExecutor, RequestListener {

    protected Context context;
    public static final int REQUEST_CODE =  1;
    public String[] permissions;
    public String name;
    public boolean mustPermission;
    public boolean alwaysRequest;
    public PermissionTextInfo retentionInfo;
    public PermissionTextInfo settingInfo;

    public PermissionRequest() {
    }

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

    public void onRequest() {
    }

    public void onCancelled() {
    }
}
