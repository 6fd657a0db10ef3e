/*
 * Static helpers around the app and the device: an MD5 hex digest, API-level comparisons,
 * launching or installing packages, install and update-check preconditions, deep-link opening,
 * channel and device name, a ROM version read and a bitmap sample-size calculation. The methods
 * share no state. Several are aliases that pass straight through to another helper here or in
 * StorageUtils, IntentUtils, AccessInfoUtil or AppContextHolder.
 */
package com.zenretec.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.zenretec.R;
import com.zenretec.library.util.AccessInfoUtil;
import com.zenretec.library.util.AppContextHolder;
import com.zenretec.os.AppActivityTracker;

import java.io.File;
import java.security.MessageDigest;

/**
 * App, device and install helpers.
 */
public class ApkInstaller {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps negative bytes in 0..255 so they don't format as sign-extended
                // ints. Each byte gives two lowercase hex digits, 32 characters for the 16-byte
                // digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, gives an empty string and no exception.
            return "";
        }
    }

    public static boolean isSdkAbove(int sdk) {
        // Strictly greater, unlike isSdkAtLeast: on API 26, isSdkAbove(26) is false while
        // isSdkAtLeast(26) is true.
        return Build.VERSION.SDK_INT > sdk;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isApiAtLeast(int sdk) {
        return isSdkAtLeast(sdk);
    }

    /** Starts the launcher activity of an installed package; false when it has none. */
    public static boolean openApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the launch work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean launchApp(Context context, String pkg) {
        return openApp(context, pkg);
    }

    public static void installApk(Context context, File file, Object unused) {
        StorageUtils.installApk(context, file);
    }

    /** Whether this app may install packages now (API 26+ asks the per-app setting). */
    public static boolean canInstall(Context context) {
        // Below API 26 there is no per-app install setting, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    /** An update check needs the network. */
    public static boolean canCheckUpdate(Context context, boolean force) {
        return AccessInfoUtil.isNetworkAvailable(context);
    }

    public static boolean openDeepLink(String uri) {
        return IntentUtils.openUri(AppActivityTracker.getContext(), uri);
    }

    public static String getChannel() {
        return AppContextHolder.getChannel();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The MIUI version name (e.g. "V6"), or "" on other ROMs. */
    public static String getRomVersion() {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure, or
            // a missing property, gives the empty default.
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (String) props.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.name", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getDefaultSmallIcon() {
        return R.drawable.ic_launcher;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Doubles the factor while the halved sides still reach the request. A 4000x3000 image
        // with request 1000x750 has halves 2000x1500: the test passes at 1 and at 2, fails at 4,
        // and the result is 4.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
