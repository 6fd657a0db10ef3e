package com.zenretec.ui.videoclean.model;

import java.util.List;

/**
 * Notification-clean config from the server (TempApi.getNotificationCleanConfig); notification
 * lists the package names kept on the notification-clean whitelist.
 */
public class NotificationConfig {
    public List<String> notification;
}
