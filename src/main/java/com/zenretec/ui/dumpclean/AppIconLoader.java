/*
 * Returns the launcher icon of an installed package, read through a PackageManager fetched once
 * from the tracker's context, and falls back to a bundled drawable when the lookup fails or yields
 * no icon.
 */
package com.zenretec.ui.dumpclean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;

public class AppIconLoader {
    /**
     * Shared by all calls and filled lazily on the first lookup.
     */
    static PackageManager packageManager;

    public static Drawable getAppIcon(String packageName) {
        return getAppIconOrDefault(packageName, R.drawable.big_file_folder);
    }

    public static Drawable getAppIconOrDefault(String packageName, int defaultIcon) {
        try {
            if (packageManager == null) {
                packageManager = AppActivityTracker.getContext().getPackageManager();
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 256);
            Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
            if (icon != null) {
                return icon;
            }
        } catch (Throwable e) {
        }
        // Reached when the package is unknown, loading throws, or loadIcon returns null.
        return AppActivityTracker.getContext().getResources().getDrawable(defaultIcon);
    }
}
