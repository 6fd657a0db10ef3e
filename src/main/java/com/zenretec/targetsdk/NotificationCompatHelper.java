package com.zenretec.targetsdk;

/**
 * Notification builders per channel (same as NotificationHelper.createBuilder).
 */
public class NotificationCompatHelper extends NotificationHelper {
}
