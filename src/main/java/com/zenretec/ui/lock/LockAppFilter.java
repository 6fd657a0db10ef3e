package com.zenretec.ui.lock;

import android.text.TextUtils;

import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The packages that app camouflage covers: the cloud list (comma separated) plus the apps the
 * user switched on, less the ones the user switched off. The filter becomes active once the user
 * has seen the list (CamouflageCheckActivity); before that no app is locked.
 */
public class LockAppFilter {

    /** Cloud list used until the server sends one. */
    public static final String DEFAULT_VALUE = "com.tencent.mm,com.tencent.mobileqq";

    private static final String KEY_FILTER_ACTIVE = "key_app_lock_filter_active";

    private static volatile Set<String> savedFilter;

    public static boolean isCamouflageEnabled() {
        return AppSettings.isAppCamouflage();
    }

    /** True stops the lock watcher: camouflage is switched off. */
    public static boolean isLockSuspended() {
        return !isCamouflageEnabled();
    }

    public static void setFilterActive(boolean active) {
        PreferenceUtils.put(KEY_FILTER_ACTIVE, active);
    }

    private static boolean isFilterActive() {
        return PreferenceUtils.get(KEY_FILTER_ACTIVE, false);
    }

    /** Cloud list + local enable - local disable, read from the stored settings. */
    public static Set<String> getFilteredPackages() {
        Set<String> packages = new HashSet<>();
        String cloud = AppSettings.getAppLockCloudEnable();
        if (!TextUtils.isEmpty(cloud)) {
            for (String pkg : cloud.split(",")) {
                if (!TextUtils.isEmpty(pkg.trim())) {
                    packages.add(pkg.trim());
                }
            }
        }
        packages.addAll(AppSettings.getAppLockLocalEnableSet());
        packages.removeAll(AppSettings.getAppLockLocalDisableSet());
        return packages;
    }

    /** Keeps the current filter after a switch changed, for the lock watcher. */
    public static void saveFilter() {
        savedFilter = Collections.unmodifiableSet(getFilteredPackages());
    }

    /** The packages the lock watcher covers; empty while the filter is not active. */
    public static Set<String> getLockedPackages() {
        if (!isFilterActive()) {
            return Collections.emptySet();
        }
        if (savedFilter == null) {
            saveFilter();
        }
        return savedFilter;
    }
}
