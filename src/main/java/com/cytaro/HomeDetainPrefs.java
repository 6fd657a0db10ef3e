/*
 * Keeps preference-backed state for the home detain dialog: the time it was last shown and an
 * on/off switch. Together they let the dialog be due at most once per day, as judged by
 * CleanTimeChecker.isToday.
 */
package com.cytaro;

import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.util.PreferenceUtils;

public class HomeDetainPrefs {
    private static final String KEY_DIALOG_LAST_SHOWN = "key_homedetain_dialog_show_lasttime";
    private static final String KEY_SWITCH = "key_homedetain_switch";

    public static void recordDialogShown() {
        PreferenceUtils.put(KEY_DIALOG_LAST_SHOWN, Long
                .valueOf(System.currentTimeMillis()));
    }

    public static boolean shouldShowDialog() {
        if (isSwitchOn()) {
            // A missing timestamp reads as 0, the epoch, which is not today, so the first check
            // passes.
            long last = PreferenceUtils.get(KEY_DIALOG_LAST_SHOWN, 0L);
            return !CleanTimeChecker.isToday(last);
        }
        return false;
    }

    public static void setSwitch(int switchValue) {
        // A value of -3 leaves the stored setting unchanged; any other value is written, and only
        // 1 counts as on.
        if (switchValue == -3) return;
        PreferenceUtils.put(KEY_SWITCH, switchValue);
    }

    public static void setNeAdSwitch(int switchValue) {
        if (switchValue == -3) return;
        PreferenceUtils.put("key_switch_home_detaindialog_ne_ad", switchValue);
    }

    public static boolean isSwitchOn() {
        // Defaults to 1, so the switch is on until some other value is saved.
        return PreferenceUtils.get(KEY_SWITCH, 1) == 1;
    }
}
