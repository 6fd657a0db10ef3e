/*
 * Plain mutable holder for one collected notification's data, read by NotifyCleanAdapter to draw
 * and open its row.
 */
package com.zenretec.ui.notifyclean;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One notification collected by NotificationCleanService.
 */
public class NotificationInfo {
    public String pkg;
    public CharSequence title;
    public CharSequence content;
    public PendingIntent intent;
    public long time;
    public String appName;
    public Bitmap icon;

    public NotificationInfo() {
    }
}
