/*
 * Checks and opens URIs through implicit intents: canOpenUri wraps a string in a view intent and
 * asks canResolveIntent whether any activity matches, while openUri builds the same intent and
 * starts it directly. Each method returns false instead of throwing on a null context, an empty
 * URI or any Throwable.
 */
package com.zenretec.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class IntentUtils {

    /**
     * Asks the package manager for matching activities with no flags; an exception during the
     * query leaves the result false.
     */
    public static boolean canResolveIntent(Context context, Intent it) {
        if (context == null || it == null) {
            return false;
        }
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(it, 0);
            result = !list.isEmpty();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean canOpenUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        boolean result = false;
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK lets the intent be started from a non-Activity context, and it is set here
            // too so the checked intent matches the one openUri starts.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = canResolveIntent(context, it);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean openUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        boolean result = false;
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // No resolve check happens first, so a URI that nothing handles throws here and ends
            // as false.
            context.startActivity(it);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
