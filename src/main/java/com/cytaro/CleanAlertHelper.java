/*
 * Schedules background junk scans and decides whether their results appear as a notification or as
 * a size in the resident view. checkAndScheduleScan compares the stored next-alert time with the
 * scanner's progress time. It then either starts CoreService with the scan action at once or
 * defers the scan through scheduleScanDump, which arms both a wake-up alarm and a main-thread
 * Handler callback for the same time. Scan results come back through handleDumpTime and
 * showAlertIfNeeded, which check size and time thresholds from AppSettings. Resident-view changes
 * go to CoreService as "resident_view" intents and are sent only when the settings switch is on.
 */
package com.cytaro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melrevik.libclean.ScanHelp;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.util.AppSettings;
import com.zenretec.util.notificationmanage.NotificationHelper;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;
import com.zenretec.os.CoreService;

import java.util.Calendar;

public class CleanAlertHelper {

    private static final String TAG = "CleanAlert";
    public static volatile boolean running = false;
    /**
     * Extra key under which each scan-dump intent built here carries its trigger time in epoch
     * milliseconds.
     */
    public static final String KEY_TRIGGER_AT_MILLIS = "key_trigger_at_millis";
    /**
     * Main-looper handler used as a second timer beside the alarm; scheduleScanDump clears all of
     * its callbacks before posting, so at most one posted scan waits at a time.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept from the previous scheduleScanDump call so its alarm can be cancelled before a new one
     * is set; null until the first call.
     */
    private static AlarmManager alarmManager;
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000l;

    /**
     * Records the notify time first; shouldShowAlert later measures the show gap from that time.
     */
    public static void showNotification(Context context, String size) {
        AppSettings.recordCleanNotifyTime();
        NotificationHelper.getInstance(context).showFindSizeNotification(size);
    }

    public static void updateRubbishSize(Context context, String size) {
        // Returns early when there is no context, the size is empty, the same text is already in
        // the resident model, or the settings switch is off; the equality check avoids restarting
        // CoreService for an unchanged value.
        if (context == null || TextUtils.isEmpty(size) || size.equals(ModelFactory.getResidentModel().getRubbishSize()) || !ModelFactory.getSettingsModel().getSettingsSwitchStatus()) {
            return;
        }

        Intent service = new Intent(context, CoreService.class);
        service.setAction("resident_view");
        // Action type 6 carries a new size string, while sendResidentViewUpdate sends type 7 with
        // no size.
        service.putExtra("action_type", 6);
        service.putExtra("rubbish_size", size);
        // Any Throwable from starting the service is swallowed, so callers never see a failure
        // here.
        try {
            ServiceStarter.startServiceQuietly(context, service);
        } catch (Throwable e) {
        }
    }

    /**
     * Resets the stored previous scan size to 0, cancels notification 256 (the id
     * showAlertIfNeeded also cancels) and asks the resident view to refresh.
     */
    public static void resetCleanState() {
        CleanSettings.setPreviousScanSize(AppActivityTracker.getContext(), 0);
        NotificationHelper.getInstance(AppActivityTracker.getContext()).cancelNotification(256);
        sendResidentViewUpdate(AppActivityTracker.getContext());
    }

    public static void sendResidentViewUpdate(Context context) {
        if (!ModelFactory.getSettingsModel().getSettingsSwitchStatus()) {
            return;
        }
        Intent service = new Intent(context, CoreService.class);
        service.setAction("resident_view");
        service.putExtra("action_type", 7);
        try {
            ServiceStarter.startServiceQuietly(context, service);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-arming replaces both timers: the alarm through cancel plus the same request code 0 with
     * FLAG_UPDATE_CURRENT, and the posted callback through removeCallbacksAndMessages.
     */
    public static void scheduleScanDump(final Context context, final long triggerAtMillis) {
        if (context == null) {
            return;
        }
        Intent service = new Intent(context, CoreService.class);
        service.setAction("action_scan_dump");
        service.putExtra(KEY_TRIGGER_AT_MILLIS, triggerAtMillis);
        // The same request code and intent on every call make the system return one PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its trigger-time extra.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, service, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            try {
                // An exception from set is printed, and the handler callback below is still
                // posted.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.removeCallbacksAndMessages(null);
        // The delay is the trigger time minus now; for example, a trigger at 10:00 computed at
        // 09:30 gives 1,800,000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent service = new Intent(context, CoreService.class);
                service.setAction("action_scan_dump");
                service.putExtra(KEY_TRIGGER_AT_MILLIS, triggerAtMillis);
                ServiceStarter.startService(AppActivityTracker.getContext(), service);
            }
        }, triggerAtMillis - System.currentTimeMillis());
    }

    /** Starts the background junk-scan schedule; the scans run in CoreService. */
    public static void init(Context context) {
        checkAndScheduleScan(context);
    }

    /**
     * The interval comes from AppSettings in hours, with 24 used when it is zero or negative. If
     * the stored alert time is less than one interval past the progress time, the scan is set one
     * interval after progress. Otherwise, a past alert time starts a scan now, and a future one is
     * scheduled as it is. Example: with a 6 h interval, progress at 08:00 and the alert at 12:00,
     * the 4 h gap is under 6 h, so the scan is set for 14:00.
     */
    public static void checkAndScheduleScan(final Context context) {
        long newAlertTime = CleanSettings.getNewAlertTime(context);
        long scannedTime = ScanHelp.getInstance().getScanProgress();
        int cleanFrequency = AppSettings.getCleanInBgIntervalHours();
        if (cleanFrequency <= 0) {
            cleanFrequency = 24;
        }
        // Multiplying by 60L makes the arithmetic long, so large hour counts do not overflow int.
        long cleanInBgIntervalMillis = cleanFrequency * 60L * 60 * 1000;
        if ((newAlertTime - scannedTime) < cleanInBgIntervalMillis) {
            scheduleScanDump(context, scannedTime + cleanInBgIntervalMillis);
            return;
        }
        if (newAlertTime <= System.currentTimeMillis()) {
            long triggerAtMillis = System.currentTimeMillis();
            // Persists the trigger time before starting, so the stored alert time equals the
            // intent's extra.
            CleanSettings.setNewAlertTime(context, triggerAtMillis);
            Intent service = new Intent(context, CoreService.class);
            service.setAction("action_scan_dump");
            service.putExtra(KEY_TRIGGER_AT_MILLIS, triggerAtMillis);
            ServiceStarter.startService(AppActivityTracker.getContext(), service);
        } else {
            scheduleScanDump(context, newAlertTime);
        }
    }

    // 17:00 on the day that lies the given number of days from today
    public static long getMillisAtDaysFromNow(int days) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        // Truncates to midnight in the default time zone before adding 17 hours; for example, days
        // = 1 called at 09:20 on the 10th gives 17:00 on the 11th.
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.MILLISECOND, 0);
        long seventeenHours = 17l * 60 * 60 * 1000;
        long triggerMillis = time.getTimeInMillis() + seventeenHours;
        return triggerMillis;
    }

    /**
     * If the size is above the minimum notify size and more than 600,000 ms (ten minutes) have
     * passed since the last clean finished, the formatted size plus a fixed suffix goes to the
     * resident view. Otherwise the previous size is reset to 0 and the view is only refreshed. A
     * size exactly equal to the minimum takes the reset branch.
     */
    public static void handleDumpTime(long rubbishSize) {
        long cleanNotifyMinSizeBytes = AppSettings.getCleanNotifyMinSizeBytes();
        long since = System.currentTimeMillis() - AppSettings.getCleanFinishTime();
        if (rubbishSize > cleanNotifyMinSizeBytes && since > 10 * 60 * 1000l) {
            String sizeStr = SizeFormatter.formatSize(rubbishSize);
            updateRubbishSize(AppActivityTracker.getContext(), sizeStr + "垃圾");
            return;
        }
        CleanSettings.setPreviousScanSize(AppActivityTracker.getContext(), 0l);
        sendResidentViewUpdate(AppActivityTracker.getContext());
    }

    /**
     * Returns true only when the "clean_alert_set" flag (default true) is on, the size is at least
     * the minimum, and both gaps, given in hours, have fully elapsed. Example: with a 4 h show gap
     * and the last notification 3 h ago, it returns false.
     */
    private static boolean shouldShowAlert(long rubbishSizeEx) {
        boolean dumpClean = CleanSettings.getBooleanSetting(AppActivityTracker.getContext(), "clean_alert_set", true);
        if (!dumpClean) {
            return false;
        }
        long minSize = AppSettings.getCleanNotifyMinSizeBytes();
        if (rubbishSizeEx < minSize) {
            return false;
        }
        // Converts hours to milliseconds with a long factor to keep the product from overflowing
        // int.
        long lastNotifyInterval = AppSettings.getCleanNotifyShowGap() * 60L * 60 * 1000;
        if ((System.currentTimeMillis() - AppSettings.getCleanNotifyTime()) < lastNotifyInterval) {
            return false;
        }

        long lastFinishInterval = AppSettings.getCleanNotifyFinishGap() * 60L * 60 * 1000;
        if ((System.currentTimeMillis() - AppSettings.getCleanFinishTime()) < lastFinishInterval) {
            return false;
        }

        return true;
    }

    /**
     * Starts CoreService with the update-scan-time action; exceptions while starting are printed,
     * not rethrown.
     */
    public static void requestScanTimeUpdate() {
        try {
            Intent intent = new Intent(AppActivityTracker.getContext(), CoreService.class);
            intent.setAction("action_update_scan_time");
            ServiceStarter.startService(AppActivityTracker.getContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the size notification when shouldShowAlert allows it, and otherwise cancels
     * notification id 256.
     */
    public static void showAlertIfNeeded(long rubbishSizeEx) {
        boolean shouldShowAlert = shouldShowAlert(rubbishSizeEx);
        if (shouldShowAlert) {
            showNotification(AppActivityTracker.getContext(), SizeFormatter.formatSize(rubbishSizeEx));
        } else {
            NotificationHelper.getInstance(AppActivityTracker.getContext()).cancelNotification(256);
        }
    }
}
