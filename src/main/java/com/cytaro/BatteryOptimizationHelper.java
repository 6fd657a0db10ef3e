/*
 * Checks and requests the app's exemption from Android battery optimization, and decides whether a
 * battery guide is due. Both API 23 calls take the package name from AppActivityTracker's context.
 * A failed request stores the ignore flag in AppSettings and sends a fail statistic, and that flag
 * later keeps shouldShowBatteryGuide from counting the battery check.
 */
package com.cytaro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.ActivityUtils2;
import com.zenretec.util.AppSettings;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;

public class BatteryOptimizationHelper {

    /**
     * 判断是否在电池优化白名单
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isBatteryOptimizationIgnored() {
        Context ctx = AppActivityTracker
                .getContext();
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempted.
        return pm != null && pm.isIgnoringBatteryOptimizations(ctx.getPackageName());
    }

    /**
     * 请求加入电池优化白名单
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            Context ctx = AppActivityTracker
                    .getContext();
            intent.setData(Uri.parse("package:" + ctx.getPackageName()));
            // NEW_TASK is required because the tracker's context is used here rather than an
            // activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Storing the flag stops the guide from asking again for a settings screen that could
            // not be opened.
            AppSettings.setIgnoreBatteryOptimizations(true);
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("fail")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("batteryOptimization")
                    .build());

            return false;
        }
    }

    /**
     * 任一项检查未通过时返回 true
     */
    public static boolean shouldShowBatteryGuide() {
        boolean notIgnoreBkgFlag = false;
        // Below API 23 there is no battery optimization, so this check counts as passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            notIgnoreBkgFlag = !AppSettings.isIgnoreBatteryOptimizations()
                    && !isBatteryOptimizationIgnored();
        }

        // The guide is due as soon as any single check fails: battery not exempted and not
        // flagged, ActivityUtils2.isAllowed false, or the settings switch off.
        return notIgnoreBkgFlag
                || !ActivityUtils2.isAllowed(
                AppActivityTracker.getContext())
                || !ModelFactory.getSettingsModel().getSettingsSwitchStatus()
                || !ActivityUtils2.isAllowed(
                AppActivityTracker.getContext());
    }
}
