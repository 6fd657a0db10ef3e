package com.zenretec.ui.notifyclean;

/**
 * Asks NotificationCleanService to refresh its foreground summary.
 */
public class NotificationUpdateEvent {
}
