/*
 * Registers two notification channels on Android 8 and later, and creates NotificationCompat
 * builders. A builder is bound to a channel when a constructor taking a channel id can be found by
 * reflection, and has no channel otherwise. Builders always use the context from
 * AppActivityTracker, not a context passed in.
 */
package com.zenretec.targetsdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenretec.os.AppActivityTracker;

public class NotificationHelper {

    public static final String CHANNEL_RESIDENT_NAME = "常驻快捷工具";
    public static final String CHANNEL_NORMAL_NAME = "消息提示";

    public static final String CHANNEL_RESIDENT = "resident";
    public static final String CHANNEL_NORMAL = "normal";

    public static void createChannels(Context context) {
        // Channels exist only from API 26; on older releases there is nothing to create.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // The resident channel has low importance, so its notifications arrive without sound. The
        // normal channel has high importance but has vibration turned off.
        NotificationChannel residentChannel = new NotificationChannel(CHANNEL_RESIDENT, CHANNEL_RESIDENT_NAME, NotificationManager.IMPORTANCE_LOW);
        NotificationChannel normalChannel = new NotificationChannel(CHANNEL_NORMAL, CHANNEL_NORMAL_NAME, NotificationManager.IMPORTANCE_HIGH);
        normalChannel.enableVibration(false);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Creating a channel with an id that already exists does not add a duplicate, so this
            // can run on every start.
            notificationManager.createNotificationChannel(residentChannel);
            notificationManager.createNotificationChannel(normalChannel);
        }
    }

    public static NotificationCompat.Builder createBuilder(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The (Context, String) constructor is looked up by reflection. If it is absent or
                // fails, the exception is printed and the code falls through to the builder
                // without a channel.
                Class<?> builderClass = Class.forName("android.support.v4.app.NotificationCompat$Builder");
                return (NotificationCompat.Builder) builderClass.getConstructor(Context.class, String.class)
                        .newInstance(AppActivityTracker.getContext(), channelId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        //低版本或反射失败时使用不带渠道的构造方法
        return new NotificationCompat.Builder(AppActivityTracker.getContext());
    }
}
