/*
 * Static helpers that cut a version name down to its leading run of digits and dots, and open the
 * system app-details page for a package.
 */
package com.zenretec.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public class AppUtils {

    /**
     * Keeps only the leading dotted-number part of a version name, e.g. "2.1.0-beta" gives
     * "2.1.0". A null or empty name gives "".
     */
    public static String formatVersionName(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        int end = 0;
        while (end < versionName.length()) {
            char c = versionName.charAt(end);
            if (!Character.isDigit(c) && c != '.') {
                break;
            }
            end++;
        }
        // When the name starts with neither a digit nor a dot, end stays 0 and the whole name
        // comes back unchanged, so "beta" gives "beta".
        String result = end == 0 ? versionName : versionName.substring(0, end);
        // Trailing dots are dropped, but a lone "." is kept: "3..x" first cuts to "3.." and then
        // trims to "3".
        while (result.endsWith(".") && result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Opens the system app-details page of the package.
     */
    public static void showAppDetails(Activity activity, String packageName) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            activity.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the page, such as no matching activity, is printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }
}
