/*
 * Runs the self-update check through the upgrade SDK and decides whether its dialog may appear.
 * Each check builds a fresh callback, tells weakly held UpdateListeners it has started, and on a
 * response stores the server version. For automatic checks it then sets the SDK's download and
 * dialog switches from that version, the force flag, the first-start delay and a daily alert count
 * kept in preferences. A check skipped up front, or an automatic check that finishes before any
 * dialog shows, posts an UpdateDialogEvent and raises a pending flag that callers read and clear.
 */
package com.zenretec.ui.update;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.cytaro.DebugLog2;
import com.upgrade2345.commonlib.bean.UpgradeResponse;
import com.upgrade2345.commonlib.interfacz.IUpgradeCallback;
import com.upgrade2345.upgradecore.config.UpgradeConfig;
import com.upgrade2345.upgradecore.manager.UpgradeManager;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.MConstants;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.update.event.UpdateDialogEvent;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class UpdateUtils {
    public static final int HTTP_BAD_REQUEST = 400;
    public static final String SP_NAME = "update_sp";
    /**
     * Time of the first optional-update alert of the current day; together with KEY_ALERT_TIMES it
     * forms the daily alert counter.
     */
    private static final String KEY_ALERT_TIME = "alerttime";

    private static final String KEY_ALERT_TIMES = "key_update_alert_times";

    private static final String TAG = "UpdateUtils";
    public static final int UPGRADE_TYPE_FORCE = 2;
    public static final int UPGRADE_TYPE_OPTIONAL = 1;
    public static String APK_DIR = null;
    private static volatile UpdateUtils instance;

    private Context appContext;

    private boolean manualCheck = false;
    private IUpgradeCallback upgradeCallback;
    private ArrayList<WeakReference<UpdateListener>> listeners = new ArrayList<>();
    /**
     * Set only after UpgradeManager.init returns without throwing; doCheckUpdate retries init
     * while it is false.
     */
    private final AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    /**
     * Whether the first-start delay has passed; only checkUpdateSilently refreshes it, and manual
     * checks keep the last value.
     */
    private boolean alertDue = false;

    private boolean updateDialogPending = false;



    public static UpdateUtils getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UpdateUtils.class) {
            if (instance == null) {
                instance = new UpdateUtils();
            }
        }
        return instance;
    }

    private UpdateUtils() {
        this.appContext = AppActivityTracker.getContext();
        initUpgradeSdk();
    }

    private void initUpgradeSdk() {
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(NavigationActivity.class.getName());
            UpgradeManager.init((Application) AppActivityTracker.getContext(), false, new UpgradeConfig.UpgradeConfigBuilder().setAppkey("YOUR_UPGRADE_APP_KEY").setUpgradeDialogMaker(new UpdateDialogMaker()).setPopBlackList(arrayList).build());
            this.sdkInitialized.set(true);
        } catch (Throwable th) {
        }
    }

    /**
     * The first call with no stored start time records now, so it returns true only if the
     * configured delay is zero or less. With a 3-day delay and a first start 1 day ago, 1 < 3
     * gives false.
     */
    private static boolean isCheckIntervalElapsed() {
        long now = System.currentTimeMillis();
        long firstStart = AppSettings.getAppFirstStartTime(AppActivityTracker.getContext());
        DebugLog2.log("APP第一次启动时间:" + CleanTimeChecker.formatTime(Long.valueOf(firstStart)) + "," + firstStart);
        if (firstStart == 0) {
            AppSettings.setAppFirstStartTime(AppActivityTracker.getContext(), now);
            firstStart = now;
        }
        return now - firstStart >= AppSettings.getSelfUpgradeDelayMillis();
    }

    /**
     * On a user-triggered check, the SDK's result sets no switches, counts no alert and posts no
     * dialog event.
     */
    public void checkUpdate(boolean forceCheck) {
        doCheckUpdate(forceCheck, true);
    }

    public void checkUpdateSilently(boolean forceCheck) {
        // alertDue is refreshed before the check so applyUpgradeSwitches sees the current delay
        // state.
        this.alertDue = isCheckIntervalElapsed();
        doCheckUpdate(forceCheck, false);
    }

    private void doCheckUpdate(boolean forceCheck, boolean manualTrigger) {
        // When no check is allowed, the dialog event is posted at once, and listeners get neither
        // a start nor a finish.
        if (!ApkInstaller.canCheckUpdate(AppActivityTracker.getContext(), forceCheck)) {
            postUpdateDialogEvent();
            return;
        }
        if (!this.sdkInitialized.get()) {
            initUpgradeSdk();
        }

        this.manualCheck = manualTrigger;
        // A new callback per check starts with fresh responded, handled and forceUpdate state and
        // captures the manual flag.
        createCallback(this.manualCheck);
        notifyCheckStart();

        try {
            UpgradeManager.checkUpdate(appContext, this.manualCheck, upgradeCallback);
        } catch (Throwable th) {
            // A throwing check goes through onFinishUpgrade, so listeners still get a finish and
            // an automatic check still posts the dialog event.
            upgradeCallback.onFinishUpgrade();
        }
    }

    private void createCallback(boolean isManual) {
        boolean manual = isManual;
        this.upgradeCallback = new IUpgradeCallback() {

            // True once onResponseUpgrade has sent onCheckFinish, so handleFinish does not send it
            // again.
            boolean responded;

            // Set by the first dialog show or finish; after that, later dialog shows and finishes
            // do nothing.
            boolean handled;

            // Null until an automatic check's response is read; an alert is counted only when it
            // is false.
            Boolean forceUpdate;

            @Override
            public void onWifiDialogDismiss(boolean z) {
            }

            @Override
            public void onStartUpgrade() {
            }

            @Override
            public void onUpdateDialogShow() {
                // Only the first dialog of an automatic check counts, and only for an optional
                // update already known from the response. Setting handled here also keeps
                // handleFinish from posting the dialog event.
                if (!manual && !this.handled) {
                    this.handled = true;
                    if (this.forceUpdate != null && !this.forceUpdate) {
                        UpdateUtils.this.recordAlert();
                    }
                }
            }

            @Override
            public void onStaticDownload(boolean isPatch) {
            }

            @Override
            public void onUpdateDialogDismiss(boolean z, boolean z2, boolean z3) {
            }

            @Override
            public void onResponseUpgrade(UpgradeResponse upgradeResponse) {
                this.responded = true;
                try {
                    // The version must be stored before applyUpgradeSwitches, which reads it back;
                    // if parsing fails, the previously stored value stays.
                    AppSettings.setLatestVersion(AppActivityTracker.getContext(), Integer.parseInt(upgradeResponse.getVersion()));
                } catch (Throwable th) {
                }
                UpdateUtils.this.notifyCheckFinish();
                try {
                    if (!manual) {
                        UpdateUtils.this.applyUpgradeSwitches(upgradeResponse);
                        this.forceUpdate = upgradeResponse.isForceUpdate();
                    }
                } catch (Throwable th2) {
                }
            }

            @Override
            public void onErrorUpgrade(int errorCode, String errorMsg) {
                AppSettings.clearLatestVersion(AppActivityTracker.getContext());
                handleFinish();
            }

            @Override
            public void onFinishUpgrade() {
                handleFinish();
            }

            void handleFinish() {
                // Nothing is reported once no activity is alive.
                if (AppActivityTracker.getInstance().hasNoActivities() || this.handled) {
                    return;
                }
                this.handled = true;
                if (!this.responded) {
                    UpdateUtils.this.notifyCheckFinish();
                }
                if (!manual) {
                    UpdateUtils.this.postUpdateDialogEvent();
                }
            }
        };
    }

    private void applyUpgradeSwitches(UpgradeResponse upgradeResponse) {
        if (upgradeResponse == null) {
            return;
        }
        int currentVersionCode = ProcessUtil.getVersionCode(appContext);
        // Example: installed version 120 and stored 121 enter this branch; a stored 120 turns all
        // three switches off.
        if (AppSettings.getLatestVersion(appContext, currentVersionCode) > currentVersionCode) {
            if (upgradeResponse.isForceUpdate()) {
                UpgradeManager.setStaticDownloadSwitch(true);
                UpgradeManager.setUpgradeDialogShowSwitch(true);
                UpgradeManager.setStaticDownLoadUpgradeDialogShowSwitch(true);
                return;
            }
            // An optional update is offered once the first-start delay has passed, up to the daily limit.
            boolean offer = this.alertDue && !isAlertLimitReached();
            // Static download stays on for an optional update even when its dialog is suppressed.
            UpgradeManager.setStaticDownloadSwitch(true);
            UpgradeManager.setUpgradeDialogShowSwitch(offer);
            UpgradeManager.setStaticDownLoadUpgradeDialogShowSwitch(offer);
            return;
        }
        UpgradeManager.setStaticDownloadSwitch(false);
        UpgradeManager.setUpgradeDialogShowSwitch(false);
        UpgradeManager.setStaticDownLoadUpgradeDialogShowSwitch(false);
    }

    private boolean isAlertLimitReached() {
        // A stored time from an earlier day means today's count has not started, so the limit
        // cannot have been reached.
        if (!CleanTimeChecker.isToday(PreferenceUtils.getLong(SP_NAME, KEY_ALERT_TIME, (Long) 0L).longValue())) {
            return false;
        }
        return PreferenceUtils.getInt(SP_NAME, KEY_ALERT_TIMES, 0).intValue() >= AppSettings.getSelfUpgradeMaxShowTimes();
    }

    private void recordAlert() {
        // On the same day the count goes up and the first alert's time is kept; on a new day it
        // restarts at 1 with the current time. With a daily maximum of 2, the second alert makes
        // isAlertLimitReached true until the date changes.
        if (CleanTimeChecker.isToday(PreferenceUtils.getLong(SP_NAME, KEY_ALERT_TIME, (Long) 0L).longValue())) {
            PreferenceUtils.putInt(SP_NAME, KEY_ALERT_TIMES, Integer.valueOf(PreferenceUtils.getInt(SP_NAME, KEY_ALERT_TIMES, 0).intValue() + 1));
            return;
        }
        PreferenceUtils.putLong(SP_NAME, KEY_ALERT_TIME, Long.valueOf(System.currentTimeMillis()));
        PreferenceUtils.putInt(SP_NAME, KEY_ALERT_TIMES, 1);
    }

    private void notifyCheckStart() {
        Iterator<WeakReference<UpdateListener>> it = this.listeners.iterator();
        while (it.hasNext()) {
            WeakReference<UpdateListener> next = it.next();
            // Entries whose listener has been collected are skipped but stay in the list.
            if ((next != null) && (next.get() != null)) {
                next.get().onCheckStart();
            }
        }
    }

    private void notifyCheckFinish() {
        Iterator<WeakReference<UpdateListener>> it = this.listeners.iterator();
        while (it.hasNext()) {
            WeakReference<UpdateListener> next = it.next();
            if ((next != null) && (next.get() != null)) {
                next.get().onCheckFinish();
            }
        }
    }

    private void postUpdateDialogEvent() {
        // The flag is raised before posting so it is already set when subscribers get the event;
        // it stays set until clearUpdateDialogPending.
        this.updateDialogPending = true;
        UpdateDialogEvent updateDialogEvent = new UpdateDialogEvent();
        EventBus.getDefault().post(updateDialogEvent);
    }

    public void addUpdateListener(UpdateListener updateListener) {
        if (updateListener != null) {
            // There is no duplicate check, so adding a listener twice gives two callbacks per
            // notification; the weak reference keeps registration from holding the listener alive.
            this.listeners.add(new WeakReference<>(updateListener));
        }
    }

    public void removeUpdateListener(UpdateListener updateListener) {
        if (updateListener != null) {
            // listeners are stored wrapped in weak references, so match on the referent
            Iterator<WeakReference<UpdateListener>> it = this.listeners.iterator();
            while (it.hasNext()) {
                WeakReference<UpdateListener> next = it.next();
                // Every matching entry is removed, so duplicates all go in one call.
                if (next != null && next.get() == updateListener) {
                    it.remove();
                }
            }
        }
    }

    public boolean isUpdateDialogPending() {
        return this.updateDialogPending;
    }

    public void clearUpdateDialogPending() {
        this.updateDialogPending = false;
    }

    public interface UpdateListener {
        void onCheckFinish();

        void onCheckStart();
    }

    static {
        // Runs once at class load: mounted external storage uses the market subdirectory,
        // otherwise an apk folder under internal files; if there is no context yet, APK_DIR stays
        // null.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            APK_DIR = MConstants.DEFAULT_MARKET_SUBDIR;
        } else {
            Context context = AppActivityTracker.getContext();
            if (context != null) {
                APK_DIR = context.getFilesDir().getAbsolutePath() + File.separator + "apk";
            }
        }
    }
}
