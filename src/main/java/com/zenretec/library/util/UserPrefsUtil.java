package com.zenretec.library.util;

import com.zenretec.util.PreferenceUtils;

/**
 * The user's switch for the floating notification-clean bar (on unless turned off).
 */
public class UserPrefsUtil {

    public static final String KEY_FEATURE_ENABLED = "key_floating_notification_bar_enabled";

    public static boolean isFeatureEnabled() {
        return PreferenceUtils.getBoolean(KEY_FEATURE_ENABLED, true);
    }
}
