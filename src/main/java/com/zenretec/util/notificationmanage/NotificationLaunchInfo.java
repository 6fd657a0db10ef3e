/*
 * Plain holder that pairs a launch Intent with either a notification type or an extra type and
 * value; each constructor sets only its own fields and leaves the rest at 0 or null.
 */
package com.zenretec.util.notificationmanage;

import android.content.Intent;

public class NotificationLaunchInfo {
    public int notificationType;
    public Intent intent;
    public int extraType;
    public String extraValue;

    public NotificationLaunchInfo() {
    }

    public NotificationLaunchInfo(int noticeType, Intent intent) {
        this.notificationType = noticeType;
        this.intent = intent;
    }

    public NotificationLaunchInfo(int extraType, Intent intent, String extraValue) {
        this.extraType = extraType;
        this.intent = intent;
        this.extraValue = extraValue;
    }
}
