package com.zenretec.util.notificationmanage.residentnotification.settings.model;

/**
 * Settings of the resident toolbar notification.
 */
public interface SettingsModel {
    /** Whether the resident notification is on. */
    boolean getSettingsSwitchStatus();

    void setSettingsSwitchStatus(boolean on);

    /** 0 follows the system notification colours, 1 is white, 2 is black. */
    int getSettingsStyle();

    /** Turns the resident notification on unless the user has chosen before. */
    void autoOpenResident();
}
