/*
 * Handles taps on notification actions. Each start intent carries an action that picks a
 * home-screen destination, which is opened through HomeLauncher with a "notification" code and a
 * navigation key, and the tap is reported as a statistics event. Clicks from the resident bar are
 * marked by an extra that changes the navigation key for some actions and, for clean, can refresh
 * the resident bar through CoreService. After handling, the service stops itself one second later;
 * binding is not supported.
 */
package com.zenretec.util.notificationmanage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.home.HomeLauncher;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;
import com.zenretec.targetsdk.ServiceStarter;

public class NotificationHandleService extends Service {
    /**
     * Each action string is matched by equals in onStartCommand; an action that matches none
     * launches nothing but still sends the click event.
     */
    public final static String ACTION_CLEAN = "action.2345.clean.fromnotifition";
    public final static String ACTION_CLEAN_CANCELED = "action.2345.clean.canceled";
    public final static String ACTION_ACCELERATE = "action.2345.accelerate.fromnotifition";
    public final static String ACTION_MANAGE = "action.2345.manage.fromnotifition";
    public final static String ACTION_CLEAN_WECHAT = "action.2345.cleanwechat.fromnotifition";
    public final static String ACTION_CPU_COOL = "action.2345.cpu_cool.fromnotifition";
    public static final String ACTION_SUPER_POWER = "action.2345.super_power.fromnotifition";
    /**
     * Set to true on the launch intent for accelerate, manage, WeChat, CPU cool, super power,
     * virus kill and space, but not for market, clean or settings.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final String ACTION_START_MARKET = "action.2345.startmarket.fromnotification";
    //设置入口
    public static final String ACTION_NOTIFICATION_SETTINGS = "action.2345.notification.settings.fromnotifition";
    public static final String ACTION_SPACE = "action.2345.space.fromnotifition";
    public static final String ACTION_VIRUS_KILL = "action.2345.virus.kill.fromnotifition";

    //常驻通知栏通用参数
    public static final String EXTRA_KEY_NOTIFICATION_BAR = "key_notification_bar";
    public static final String VALUE_NOTIFICATION_BAR_STATISTIC = "notification_bar_statistic";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final Context mContext = getApplicationContext();
            String action = intent.getAction();
            String notificationWay = intent.getStringExtra(NotificationHandleService.EXTRA_KEY_NOTIFICATION_BAR);
            final String position = intent.getStringExtra("key_event_position");
            final String type = intent.getStringExtra("key_event_type");
            // Resident-type taps send this extra event without a position, so they produce two
            // click events in all.
            if("residentNotification".equals(type)) {
                StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click").setType(type).markSendNow().build());
            }
            // Sent at the end for any action, even one that matches no branch. Only the cancel
            // branch renames it. The early return for SilverActivity sends it and stops the
            // service itself.
            StatEvent.Builder builder = new StatEvent.Builder().setEventName("click").setType(type).setPosition(position).markSendNow();
            //进入首页
            if (ACTION_START_MARKET.equals(action)) {
                // Each branch that launches a screen loads app icons first; the cancel branch does
                // not.
                AppIconLoader.load(mContext);
                Intent i = new Intent();
                HomeLauncher.startHomeTab(mContext,i);

            } else if (ACTION_CLEAN.equals(action)) {//清理
                AppIconLoader.load(mContext);
                if(VALUE_NOTIFICATION_BAR_STATISTIC.equals(notificationWay)) {
                    //垃圾大小有变化时通知 CoreService 刷新常驻通知栏
                    String tempDefaultRubbishSize = ModelFactory.getResidentModel().getDefaultRubbishSize();
                    // The refresh runs only when the default size is non-empty and differs from
                    // the current size, for example "120MB" against "80MB"; equal sizes send
                    // nothing to CoreService.
                    if (!TextUtils.isEmpty(tempDefaultRubbishSize) && !tempDefaultRubbishSize.equals(ModelFactory.getResidentModel().getRubbishSize())) {
                        StatisticSender.recordEvent("notification_clean_rubbishshow");
                        Intent mIntent = new Intent(AppActivityTracker.getContext(), CoreService.class);
                        mIntent.setAction("resident_view");
                        mIntent.putExtra("action_type", 7);
                        // Any failure to start CoreService is swallowed so the tap still reaches
                        // the launch below.
                        try {
                            ServiceStarter.startService(AppActivityTracker.getContext(), mIntent);
                        } catch (Throwable e) {
                        }
                    }
                    String clsName = ProcessUtil.getTopActivityName(mContext);
                    // This return also skips the launch, the cancel of notification 256 and the
                    // delayed stop posted below.
                    if ((SilverActivity.class.getName()).equals(clsName)) {
                        StatisticSender.sendPropEvent(builder.build());
                        stopSelf(startId);
                        return START_NOT_STICKY;//已在快速处理界面时直接返回
                    }
                }
                Intent intent1 = new Intent();
                // A plain clean tap opens with code 1 and key 3; a resident-bar tap opens with
                // code 15 and key 5.
                if (!VALUE_NOTIFICATION_BAR_STATISTIC.equals(notificationWay)) {
                    intent1.putExtra("notification", 1);
                    HomeLauncher.startWithNavigationKey(mContext, intent1, 3);
                } else {
                    intent1.putExtra("notification", 15);
                    HomeLauncher.startWithNavigationKey(mContext, intent1, 5);
                }
                // Notification id 256 is removed after either launch.
                NotificationHelper.getInstance(mContext).cancelNotification(256);
            } else if (ACTION_ACCELERATE.equals(action)) {    //加速
                AppIconLoader.load(mContext);
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 10);
                intent1.putExtra(EXTRA_FROM_NOTIFICATION, true);
                // Accelerate always sends code 10; only the navigation key depends on the source.
                if (VALUE_NOTIFICATION_BAR_STATISTIC.equals(notificationWay)) {
                    HomeLauncher.startWithNavigationKey(mContext, intent1, 5);
                } else {
                    HomeLauncher.startWithNavigationKey(mContext, intent1, 3);
                }
            } else if (ACTION_MANAGE.equals(action)) {//软件管理
                AppIconLoader.load(mContext);
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 0);
                intent1.putExtra(NotificationHandleService.EXTRA_FROM_NOTIFICATION, true);
                HomeLauncher.startWithNavigationKey(mContext, intent1, 5);
            } else if (ACTION_NOTIFICATION_SETTINGS.equals(action)) {//通知栏设置
                AppIconLoader.load(mContext);
                String clsName = ProcessUtil.getTopActivityName(mContext);
                // When the settings screen is already on top nothing is launched, though the click
                // event is still sent below.
                if ((NotificationSettingsActivity.class.getName()).equals(clsName)) {
                    //已在设置界面时不再跳转
                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("notification", 2);
                    HomeLauncher.startWithNavigationKey(mContext, intent1, 5);
                }
            } else if (ACTION_CLEAN_CANCELED.equals(action)) {//取消清理
                // Only the event name changes; no screen is opened.
                builder.setEventName("cancel");
            } else if (ACTION_CLEAN_WECHAT.equals(action)) {//微信垃圾
                AppIconLoader.load(mContext);
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 4);
                intent1.putExtra(NotificationHandleService.EXTRA_FROM_NOTIFICATION, true);
                HomeLauncher.startWithNavigationKey(mContext, intent1, 5);

            } else if (ACTION_CPU_COOL.equals(action)) {//CPU降温
                AppIconLoader.load(mContext);
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 8);
                intent1.putExtra(NotificationHandleService.EXTRA_FROM_NOTIFICATION, true);
                HomeLauncher.startWithNavigationKey(mContext, intent1, 5);

            } else if (ACTION_SUPER_POWER.equals(action)) {//省电加速
                AppIconLoader.load(mContext);
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 9);
                intent1.putExtra(NotificationHandleService.EXTRA_FROM_NOTIFICATION, true);
                HomeLauncher.startWithNavigationKey(mContext, intent1, 5);
            } else if (ACTION_VIRUS_KILL.equals(action)) {//一键病毒查杀
                AppIconLoader.load(mContext);
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 13);
                intent1.putExtra(EXTRA_FROM_NOTIFICATION, true);
                // Virus kill and space always use navigation key 3, whatever the source.
                HomeLauncher.startWithNavigationKey(mContext, intent1, 3);
            } else if (ACTION_SPACE.equals(action)) {//云内存
                AppIconLoader.load(mContext);
                Intent intent1 = new Intent();
                intent1.putExtra("notification", 12);
                intent1.putExtra(EXTRA_FROM_NOTIFICATION, true);
                HomeLauncher.startWithNavigationKey(mContext, intent1, 3);
            }
            StatisticSender.sendPropEvent(builder.build());
        }

        // Posted even when the intent is null. The Handler binds to the main looper, on which
        // onStartCommand runs. stopSelf(startId) stops the service only if no newer start request
        // has arrived, so a quick second tap keeps it alive until its own delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        }, 1000);

        // The system will not recreate the service after killing it, since each start only acts on
        // its own intent.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start intents.
        return null;
    }
}
