package com.zenretec.ui.settings;

import com.zenretec.util.AppSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Package sets of the notification-clean settings. The user's per-app switches are stored in two
 * keys: an app turned off goes into key_disable_clean_package, an app turned on goes into
 * key_notification_clean_blacklist (the key's name notwithstanding).
 */
public class SettingUtils {

    /** Apps whose notifications are kept until the user turns them on. */
    private static final String[] DEFAULT_DISABLED = {
            "com.tencent.mm",
            "com.tencent.mobileqq",
    };

    private SettingUtils() {
    }

    /** Packages that are never collected: the apps switched off. */
    public static Set<String> getBlacklist() {
        return getDisabledPackages();
    }

    public static Set<String> getBlockedPackages() {
        return getDisabledPackages();
    }

    /** System packages that are collected: the cloud whitelist and the apps switched on. */
    public static Set<String> getWhitelist() {
        return getEnabledSystemPackages();
    }

    /**
     * A mutable set: the apps switched off, plus the default ones the user has not switched on.
     */
    public static Set<String> getDisabledPackages() {
        Set<String> disabled = new HashSet<>(AppSettings.getDisableCleanPackages(new HashSet<String>()));
        Set<String> defaults = new HashSet<>(Arrays.asList(DEFAULT_DISABLED));
        defaults.removeAll(AppSettings.getNotificationCleanBlacklist(new HashSet<String>()));
        disabled.addAll(defaults);
        return disabled;
    }

    public static Set<String> getEnabledSystemPackages() {
        Set<String> enabled = new HashSet<>(AppSettings.getNotificationCleanWhitelist(new HashSet<String>()));
        enabled.addAll(AppSettings.getNotificationCleanBlacklist(new HashSet<String>()));
        enabled.removeAll(getDisabledPackages());
        return enabled;
    }
}
