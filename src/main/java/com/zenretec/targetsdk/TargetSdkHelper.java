/*
 * Adapts PermissionPolicyHelper's callback to the PermissionCallback interface and passes resume
 * analytics through.
 */
package com.zenretec.targetsdk;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.mobile2345.epermission.callback.O000000o;
import com.mobile2345.epermission.callback.PermissionCallback;

import java.util.Collections;
import java.util.List;

/**
 * The launch permission flow (privacy consent, then entry permissions) of PermissionPolicyHelper
 * for callers that listen with a PermissionCallback.
 */
public class TargetSdkHelper {

    public static void requestAllPermissions(FragmentActivity activity, final PermissionCallback callback) {
        PermissionPolicyHelper.showCameraPermissionDialog(activity, new O000000o() {
            // The two O000000o overloads differ by arity: the one-list form reports the granted
            // permissions, the two-list form a result with denials.
            @Override
            public void O000000o(List<String> granted) {
                callback.onGranted(granted);
            }

            @Override
            public void O000000o(List<String> granted, List<String> denied) {
                // Only the denied list is passed on, the second argument is always an empty list,
                // and the granted list is dropped.
                callback.onDenied(denied, Collections.<String>emptyList());
            }
        });
    }

    /**
     * Only forwards to PermissionPolicyHelper.
     */
    public static void onResumeAnalytics(Context context) {
        PermissionPolicyHelper.onResumeAnalytics(context);
    }
}
