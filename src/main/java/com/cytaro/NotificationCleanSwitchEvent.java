package com.cytaro;

/**
 * Posted when the notification-clean switch changes.
 */
public class NotificationCleanSwitchEvent {
}
