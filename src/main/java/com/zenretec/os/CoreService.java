/*
 * Runs as a long-lived started service that ties several background features together. On creation
 * it prepares notification channels, builds a ResidentPresenter with itself as the view, and
 * registers receivers for screen-on, unlock and power events; onDestroy unregisters them and stops
 * the lock monitor. Each start intent is routed by its action to the presenter, the lock monitor,
 * a junk scan or the scan scheduler. The presenter calls back through the ResidentView methods,
 * which post or update the foreground notification, and residentShown records whether it is posted
 * so that updates are sent only while it is.
 */
package com.zenretec.os;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cytaro.CamouflageLockOverlay;
import com.cytaro.CleanAlertHelper;
import com.cytaro.ResidentNotificationHelper;
import com.cytaro.ResidentViewData;
import com.melrevik.libclean.ScanHelp;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.lock.LockAppFilter;
import com.zenretec.ui.power.charging.PowerBroadcastReceiver;
import com.zenretec.ui.home.AutoCleanActivity;
import com.zenretec.util.monitor.TimerWorkMonitor;
import com.zenretec.util.notificationmanage.NotificationHelper;
import com.zenretec.util.notificationmanage.residentnotification.presenter.PresenterFactory;
import com.zenretec.util.notificationmanage.residentnotification.presenter.ResidentPresenter;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

/**
 * Keep-alive service. It hosts the resident toolbar notification, the prompt notifications chosen
 * on unlock, the background junk scan and the app-lock monitor.
 * <p>
 * Actions: "notification_info" and "resident_view" (action_type 2 show, 6 new rubbish size in
 * "rubbish_size", 7 reset it), "ACTION_START_APP_LOCK_MONITOR", "action_scan_dump",
 * "action_update_scan_time". Without an action the resident bar is shown, or its icons refreshed.
 */
public class CoreService extends Service implements ResidentView {

    /**
     * Intent actions handled by onStartCommand; any other or missing action falls through to the
     * resident-bar branch.
     */
    public static final String ACTION_NOTIFICATION_INFO = "notification_info";
    public static final String ACTION_RESIDENT_VIEW = "resident_view";
    public static final String ACTION_START_APP_LOCK_MONITOR = "ACTION_START_APP_LOCK_MONITOR";
    public static final String ACTION_SCAN_DUMP = "action_scan_dump";
    public static final String ACTION_UPDATE_SCAN_TIME = "action_update_scan_time";
    /**
     * Extras read only together with ACTION_RESIDENT_VIEW.
     */
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_RUBBISH_SIZE = "rubbish_size";

    /** Not 1 or 2 (NotificationCleanService's); left out of the launcher badge count. */
    public static final int RESIDENT_NOTIFICATION_ID = 666;
    /**
     * Polling period of the camouflage lock monitor, half a second.
     */
    private static final long LOCK_MONITOR_INTERVAL_MS = 500;

    private ResidentPresenter presenter;
    /**
     * True while the service is in the foreground with the resident notification; set in
     * showResidentView and cleared in hideResidentView.
     */
    private boolean residentShown;
    /**
     * Created lazily on the first lock-monitor start together with lockOverlay, and reused
     * afterwards.
     */
    private TimerWorkMonitor lockMonitor;
    private CamouflageLockOverlay lockOverlay;
    /** Charging protection: opens the charging screen on plug-in and reports the level. */
    private final PowerBroadcastReceiver powerReceiver = new PowerBroadcastReceiver();

    /**
     * Registered in onCreate for screen-on and user-present (unlock) broadcasts, which it forwards
     * to the presenter.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                presenter.onScreenOn();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                presenter.onUserPresent();
                // Each unlock also offers AutoCleanActivity a chance to open.
                AutoCleanActivity.launchIfNeeded(context);
            }
        }
    };

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        // startService can throw, for example IllegalStateException from the background on API
        // 26+, and the failure is only printed.
        try {
            context.startService(new Intent(context, CoreService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The resident and prompt notifications post on these channels (API 26+).
        com.zenretec.targetsdk.NotificationHelper.createChannels(this);
        // The presenter has to exist before the receivers are registered, because their callbacks
        // call it directly.
        presenter = PresenterFactory.createResidentPresenter(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the power receiver gets the current
        // battery state right after it is registered.
        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates this START_STICKY service, and it then
        // takes the no-action path.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_NOTIFICATION_INFO.equals(action)) {
            presenter.showResidentView();
        } else if (ACTION_RESIDENT_VIEW.equals(action)) {
            // action_type defaults to 2, so a resident_view intent with no type shows the bar;
            // every type other than 6 and 7 does the same.
            int type = intent.getIntExtra(EXTRA_ACTION_TYPE, 2);
            if (type == 6) {
                presenter.updateRubbishSize(intent.getStringExtra(EXTRA_RUBBISH_SIZE));
            } else if (type == 7) {
                presenter.resetRubbishSize();
            } else {
                presenter.showResidentView();
            }
        } else if (ACTION_START_APP_LOCK_MONITOR.equals(action)) {
            startAppLockMonitor();
        } else if (ACTION_SCAN_DUMP.equals(action)) {
            scanDump();
        } else if (ACTION_UPDATE_SCAN_TIME.equals(action)) {
            CleanAlertHelper.checkAndScheduleScan(this);
        } else if (residentShown) {
            presenter.updateIconStyle();
        } else {
            presenter.showResidentView();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which delivers
        // a null intent.
        return START_STICKY;
    }

    private void startAppLockMonitor() {
        // Does nothing while the camouflage lock is switched off.
        if (!LockAppFilter.isCamouflageEnabled()) {
            return;
        }
        // Overlay and monitor are built together, so lockMonitor is non-null whenever lockOverlay
        // is; the monitor runs the overlay every LOCK_MONITOR_INTERVAL_MS.
        if (lockOverlay == null) {
            lockOverlay = new CamouflageLockOverlay(this);
            lockMonitor = new TimerWorkMonitor(lockOverlay, LOCK_MONITOR_INTERVAL_MS, false);
        }
        // A repeated start command does not start a second timer.
        if (!lockMonitor.isWorking()) {
            lockMonitor.start();
        }
    }

    /** Scans junk in the background, keeps the size and lets CleanAlertHelper prompt. */
    private void scanDump() {
        // The shared running flag keeps a second scan from starting while one is under way; only
        // the observer callback clears it.
        if (CleanAlertHelper.running) {
            return;
        }
        CleanAlertHelper.running = true;
        ScanHelp.getInstance().startScan(new ScanHelp.ScanObserver() {
            @Override
            public void onDataChange() {
                // Cleared first, so a new scan can still start even if one of the steps below
                // throws.
                CleanAlertHelper.running = false;
                long size = ScanHelp.getInstance().getBackgroundSize();
                CleanSettings.setPreviousScanSize(getApplicationContext(), size);
                CleanAlertHelper.handleDumpTime(size);
                CleanAlertHelper.showAlertIfNeeded(size);
            }
        });
    }

    @Override
    public void showResidentView(ResidentViewData data) {
        // create may return null, and then the service state and residentShown stay unchanged.
        Notification notification = ResidentNotificationHelper.create(data);
        if (notification != null) {
            // startForeground puts the service in the foreground with the resident notification
            // under RESIDENT_NOTIFICATION_ID.
            startForeground(RESIDENT_NOTIFICATION_ID, notification);
            residentShown = true;
        }
    }

    @Override
    public void hideResidentView() {
        // Passing true also removes the notification.
        stopForeground(true);
        residentShown = false;
    }

    /**
     * The three update methods differ only in how ResidentNotificationHelper builds the
     * notification (created fresh, reused or updated), and each goes through notifyResident.
     */
    @Override
    public void updateMemoryPercent(ResidentViewData data) {
        notifyResident(ResidentNotificationHelper.create(data));
    }

    @Override
    public void updateRedPoint(ResidentViewData data) {
        notifyResident(ResidentNotificationHelper.reuseOrCreate(data));
    }

    @Override
    public void updateRubbishInfo(ResidentViewData data) {
        notifyResident(ResidentNotificationHelper.updateOrCreate(data));
    }

    @Override
    public void showNotification(int cause) {
        // A cause of 0 means no prompt.
        if (cause != 0) {
            NotificationHelper.getInstance(this).showNotificationByType(cause);
        }
    }

    private void notifyResident(Notification notification) {
        // Updates are dropped while the bar is hidden, so an update never brings the notification
        // back after hideResidentView.
        if (!residentShown || notification == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Posting again under the same id replaces the foreground notification in place.
            nm.notify(RESIDENT_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so these calls match those registrations.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(powerReceiver);
        if (lockMonitor != null) {
            lockMonitor.stop();
        }
        if (lockOverlay != null) {
            lockOverlay.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
