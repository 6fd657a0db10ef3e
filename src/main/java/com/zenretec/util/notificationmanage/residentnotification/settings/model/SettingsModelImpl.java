/*
 * Reads and writes the on/off switch and the style number in one named preferences file, obtained
 * when the object is made. Writes use apply, so they return before reaching disk. The switch
 * defaults to off and the style to 0.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.model;

import android.content.SharedPreferences;

import com.zenretec.os.AppActivityTracker;

/**
 * Resident notification settings kept in the "resident_settings" preferences.
 */
public class SettingsModelImpl implements SettingsModel {
    private static final String PREFS_NAME = "resident_settings";
    private static final String KEY_SWITCH = "resident_switch";
    private static final String KEY_STYLE = "resident_style";

    private final SharedPreferences preferences = AppActivityTracker.getSharedPreferences2(PREFS_NAME);

    @Override
    public boolean getSettingsSwitchStatus() {
        return preferences.getBoolean(KEY_SWITCH, false);
    }

    @Override
    public void setSettingsSwitchStatus(boolean on) {
        preferences.edit().putBoolean(KEY_SWITCH, on).apply();
    }

    @Override
    public int getSettingsStyle() {
        return preferences.getInt(KEY_STYLE, 0);
    }

    public void setSettingsStyle(int style) {
        preferences.edit().putInt(KEY_STYLE, style).apply();
    }

    @Override
    public void autoOpenResident() {
        // This checks whether the key exists, not its value. Only a call with nothing stored turns
        // the switch on, and a false the user stored stays false.
        if (!preferences.contains(KEY_SWITCH)) {
            setSettingsSwitchStatus(true);
        }
    }
}
