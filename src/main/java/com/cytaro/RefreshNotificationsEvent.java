package com.cytaro;

/**
 * Asks NotificationCleanService to read the active notifications again.
 */
public class RefreshNotificationsEvent {
}
