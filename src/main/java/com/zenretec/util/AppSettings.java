/*
 * Stores the app's settings, feature switches, timestamps and package lists as static get/set
 * pairs over Android SharedPreferences. There are two storage paths: getPreferences opens the file
 * named after the package, and PreferenceUtils holds most entries, some of them in named files
 * such as "sp_ad" or the daemon switch file. Setters fed by remote values skip sentinels such as
 * -3 or -1, so an earlier value survives, and several reads clamp or convert what they load (hours
 * to milliseconds, megabytes to bytes). Some setters act beyond storage: the daemon switches push
 * their combined state to JavaDaemon, recordVideoCleanUsage sends a retention event through
 * StatisticSender, and changes to the app-lock enable list also edit the disable list.
 */
package com.zenretec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile2345.libdaemon.daemon.JavaDaemon;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.lock.LockAppFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The lint check flags edit() calls whose editor is never committed; each edit() chain in this
 * class ends in commit() or apply().
 */
@SuppressLint("CommitPrefEdits")
public class AppSettings {
    /**
     * The public constants are shared with code outside this class. The private strings below are
     * keys or file names that only this class's methods can reference.
     */
    public static final int flagEnabledValue = 1;
    public static final String adUrlFlag = "flag_ad_url";
    public static final String mobAdsSdkSwitch = "key_mobads_sdk_switch";
    /**
     * 86,400,000 ms. recordVideoCleanUsage and getDaysSinceFirstLaunch use it for whole-day
     * arithmetic.
     */
    public static final long millisPerDay = 24 * 60 * 60 * 1000L;
    public static final String processStatisticFlag = "flag_process_statistic";
    public static final String installListFileName = ".lminstalllist";
    public static final String reportEventFlag = "flag_report_event";
    public static final String statisticsReleaseKey = "statistics_release_key";
    private static final String latestVersion = "latest_version";
    private static final String appLastVersion = "appLastVersion";
    private static final String latestLoadManagementDate = "latest_load_management_date";
    private static final String appFirstStartTime = "appFirstStartTime";
    private static final int defaultFlagValue = 1;
    private static final String newGameHotRedPointFlag = "flagnewgameshowhotredpoint";
    private static final String appFirstStartTimeVersion = "appFirstStartTimeVersion";
    private static final String cleanResultClickedFlag = "flag_clean_result_clicked";
    private static final String wakeControlInfo = "flag_wake_control_info";
    private static final String pushNotificationCache = "key_push_notification_cache";
    private static final String badgeClickTime = "key_badge_click_time";
    /**
     * This is the name of a separate preferences file, opened through
     * AppActivityTracker.getSharedPreferences2; chosenKey is the key inside that file, not inside
     * the package-named file.
     */
    private static final String chosenOneSpName = "com.melrevik.sp.chosen_one";
    private static final String chosenKey = "com.melrevik.sp.key.chosen";
    private static final String lastUpdateTimeCache = "key_last_update_time_cache";
    private static final String versionCode = "key_version_code";
    private static final String homeFgResultCorrect = "key_is_home_fg_result_correct";
    private static final String downloadOpt2 = "key_download_opt2";
    private static final String disableCleanPackages = "key_disable_clean_package";
    private static final String notificationCleanWhitelist = "key_notification_clean_whitelist";
    private static final String notificationCleanBlacklist = "key_notification_clean_blacklist";
    private static final String notifyCleanCount = "key_notify_clean_count";
    private static final String hideByUser = "key_hide_by_user";
    private static final String lastScreenAdTime = "key_last_screen_ad_time";
    private static final String notifyCleanRetentionTime = "key_notify_clean_retention_time";
    private static final String newCleanLastUsedDay = "key_new_clean_last_used_day";
    private static final String videoCleanLastUsedDay = "key_video_clean_last_used_day";
    private static final String allCleanLastUsedDay = "key_all_clean_last_used_day";
    private static final String interceptNotification = "key_intercept_notification";
    private static final String neverShowNotifyDialog = "never_show_notify_dialog";
    private static final String appLastVersionNew = "appLastVersion_new";
    /**
     * This is a prefix, not a whole key. isNotifyDialogShown and setNotifyDialogShown append a
     * package name to it, so each package gets its own flag.
     */
    private static final String notifyDialogShow = "notify_dialog_show";
    private static final String appFirstRun = "key_app_first_run";
    private static final String commonFunctionsLimitNum = "key_common_functions_limit_num";
    private static final String firstArriveHomeTime = "key_first_arrive_home_time";
    private static final String firstLaunchJumpDeeplink = "key_first_launch_jump_deeplink";
    private static final String openScreenAdCloseBtnPos = "key_open_screen_ad_close_btn_pos";
    private static final String cleanNotifyShowGap = "key_clean_notify_show_gap";
    private static final String cleanNotifyTime = "key_clean_notify_time";
    private static final String cleanNotifyFinishGap = "key_clean_notify_finish_gap";
    private static final String cleanNotifyMinSize = "key_clean_notify_min_size";
    private static final String selfUpgradeMaxShowTimes = "key_selfupgrade_max_show_times";
    private static final String selfUpgradeDelayTime = "key_selfupgrade_delay_time";
    private static final String wechatCleanTime = "key_wechat_clean_time";
    private static final String cleanDoneH5Url = "key_clean_done_h5_url";
    private static final String daemonRemoteSwitchKey = "key_daemon_remote_switch";
    private static final String moreRdExcitationText = "key_more_rd_excitation_text";
    private static final String canShowCleanGuide = "key_can_show_clean_guide";
    private static final String firstLaunchTime = "key_first_launch_time";
    private static final String lastHotAdTime = "key_last_hot_ad_time";
    private static final String moreRdExcitationIcon = "key_more_rd_excitation_icon";
    private static final String cleanWechatTipSize = "key_clean_wechat_tip_size";
    private static final String cleanInBgIntervalHours = "key_clean_in_bg_interval_hours";
    private static final String cleanApkTipSize = "key_clean_apk_tip_size";
    private static final String quitAppDetainSize = "key_quit_app_detain_size";
    private static final String ignoreBatteryOptimizations = "key_ignore_battery_optimizations";
    private static final String cleanResultDetainSize = "key_clean_result_detain_size";
    /**
     * This names a preferences file rather than a key. It holds both daemon switches and is passed
     * to PreferenceUtils.putInFile/getInFile.
     */
    private static final String daemonSwitchPrefsName = "key_daemon_switch_preferences_name";
    private static final String superPowerPageEnterTime = "key_super_power_page_enter_time";
    private static final String cleanPageEnterTime = "key_clean_page_enter_time";
    private static final String daemonLocalSwitch = "key_daemon_local_switch";
    private static final String cpuCleanPageEnterTime = "key_cpu_clean_page_enter_time";
    private static final String speedOnPageEnterTime = "key_speed_on_page_enter_time";
    private static final String cleanPicFinishTime = "key_clean_pic_finish_time";
    private static final String wechatCleanPageEnterTime = "key_wechat_clean_page_enter_time";
    private static final String cleanVideoFinishTime = "key_clean_video_finish_time";
    private static final String cleanQqFinishTime = "key_clean_qq_finish_time";
    private static final String cleanNotifyFinishTime = "key_clean_notify_finish_time";
    private static final String cleanApkFinishTime = "key_clean_apk_finish_time";
    private static final String cleanCpuFinishTime = "key_clean_cpu_finish_time";
    private static final String cleanPowerFinishTime = "key_clean_power_finish_time";
    private static final String speedUpFinishTime = "key_speed_up_finish_time";
    private static final String notificationTime = "key_natification_time";
    private static final String notificationInterval = "key_notification_interval";
    private static final String screenOnNotificationTime = "key_screen_on_notification_time";
    private static final String notificationCleanBackOp = "key_notification_clean_back_op";
    private static final String virusKillFinishTime = "key_virus_kill_finish_time";
    private static final String notificationCleanNotificationOp = "key_notification_clean_notification_op";
    private static final String lastRefreshNotificationsTime = "key_last_refresh_notifications_time";
    private static final String clearUninstallShowLastTime = "key_clear_uninstall_show_last_time";
    private static final String clearUninstallShowCloudSwitch = "key_clear_uninstall_show_window_cloud_switch";
    private static final String chargingProtectionPageShowed = "KEY_Charging_protection_page_showed";
    private static final String chargingProtectionIntervalDay = "key_charging_protection_interval_day";
    private static final String autoCleanLocalSwitch = "key_auto_clean_local_switch";
    private static final String appCamouflageSwitch = "key_switch_application_camouflage";
    private static final String autoCleanRecommendSwitch = "switch_auto_clean_recommend";
    private static final String notificationCleanRecommendSwitch = "switch_notification_clean_recommend";
    private static final String appLockCloudEnableList = "key_list_app_lock_cloud_enable";
    private static final String appLockLocalEnableList = "key_list_app_lock_local_enable";
    private static final String appLockLocalDisableList = "key_list_app_lock_local_disable";
    private static final String brandPicUrl = "KEY_BRAND_PIC_URL";
    private static final String tyApmSwitch = "key_ty_apm_switch";
    private static final String cleanFinishTime = "key_clean_finish_time";
    private static final String chargingProtectionLocalSwitch = "key_charging_protection_local_switch";
    private static final String firstNonOpTime = "key_first_non_op_time";
    private static final String statisticsOnResume = "key_statistics_on_resume";
    private static final String enableCleanNotification = "key_enable_clean_notification";
    private static final String chargingProtectionCloudSwitch = "key_charging_protection_cloud_switch";

    /**
     * Every getPreferences-based accessor comes through here. A null context is replaced by the
     * tracker's context, so callers without a Context can pass null, and the file name is the
     * package name, opened in MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            context = AppActivityTracker.getContext();
        }
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 获取app上一次的版本号
     */
    public static int getAppLastVersion(Context context) {
        // -1 is the "never saved" value, which callers can tell apart from any real version code.
        return getPreferences(context).getInt(appLastVersion, -1);
    }

    /**
     * 保存app的版本号
     */
    public static void setAppLastVersion(Context context, int versionCode) {
        // Reading first skips a synchronous commit() when the stored version already matches,
        // which is the usual case on every launch after an update.
        if (versionCode != getAppLastVersion(context)) {
            getPreferences(context).edit().putInt(appLastVersion, versionCode).commit();
        }
    }

    /**
     * The caller supplies the fallback, so each call site decides what "no latest version" means.
     */
    public static int getLatestVersion(Context context, int defaultLastestVersion) {
        return getPreferences(context).getInt(latestVersion, defaultLastestVersion);
    }

    public static void setLatestVersion(Context context, int newVersion) {
        getPreferences(context).edit().putInt(latestVersion, newVersion).commit();
    }

    public static void clearLatestVersion(Context context) {
        // The key is removed rather than overwritten, so later reads fall back to whatever default
        // the caller of getLatestVersion passes.
        getPreferences(context).edit().remove(latestVersion).commit();
    }

    /**
     * 检查给定时间当天是否已经执行过载入管理
     */
    public static boolean isLatestLoadManagementDay(Context context, long timestamp) {
        // The timestamp is reduced to a yyyyMMdd day string in the default time zone; Locale.CHINA
        // only fixes the formatting locale. Any two timestamps on the same calendar day therefore
        // compare equal.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(timestamp));
        // The result is false until setLatestLoadManagementDate has stored a day, and also once
        // the stored day is not the day of the given timestamp.
        return today.equals(getPreferences(context).getString(latestLoadManagementDate, ""));
    }

    public static void setLatestLoadManagementDate(Context context, long timestamp) {
        // The same yyyyMMdd pattern as isLatestLoadManagementDay is used, so marking any moment of
        // a day makes the check true for every other moment of that day.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(timestamp));
        getPreferences(context).edit().putString(latestLoadManagementDate, today).commit();
    }

    public static String getLatestLoadManagementDate() {
        return getPreferences(AppActivityTracker.getContext()).getString(latestLoadManagementDate, "");
    }

    public static void clearLatestLoadManagementDate() {
        // apply() writes in the background, unlike the commit() in setLatestLoadManagementDate, so
        // the removal may not be on disk yet when this returns.
        getPreferences(AppActivityTracker.getContext()).edit().remove(latestLoadManagementDate).apply();
    }

    /**
     * 保存app第一次启动的时间
     */
    public static void setAppFirstStartTime(Context context, long startTime) {
        // commit() writes synchronously. Nothing here checks for an existing value, so each call
        // replaces the stored first-start time.
        getPreferences(context).edit().putLong(appFirstStartTime, startTime).commit();
    }

    public static long getAppFirstStartTime(Context context) {
        // 0 means "never recorded". isMobAdsSdkEnabled measures elapsed time from this value, so
        // an unset start time counts as a very old install.
        return getPreferences(context).getLong(appFirstStartTime, 0L);
    }

    public static void setAppFirstStartTimeVersion(Context context, int versionCode) {
        // The write is skipped when the value is unchanged, and apply() keeps it off the calling
        // thread.
        if (getAppFirstStartTimeVersion(context) != versionCode) {
            getPreferences(context).edit().putInt(appFirstStartTimeVersion, versionCode).apply();
        }
    }

    public static int getAppFirstStartTimeVersion(Context context) {
        return getPreferences(context).getInt(appFirstStartTimeVersion, 0);
    }

    public static void setNewGameHotRedPointFlag(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(newGameHotRedPointFlag, show).commit();
    }

    public static boolean isNewGameHotRedPoint(Context context) {
        // The default is true, so the red point counts as shown until something stores false.
        return getPreferences(context).getBoolean(newGameHotRedPointFlag, true);
    }

    public static void setProcessStatisticFlag(Context context, int flag) {
        getPreferences(context).edit().putInt(processStatisticFlag, flag).apply();
    }

    public static int getProcessStatisticFlag(Context context) {
        // 1000 is default flag
        return getPreferences(context).getInt(processStatisticFlag, 1000);
    }

    public static boolean hasReportEvent() {
        // Any positive stored flag counts as reported; the default 0, and 0 or a negative stored
        // value, give false.
        return getPreferences(AppActivityTracker.getContext()).getInt(reportEventFlag, 0) > 0;
    }

    public static void setReportEventFlag(int flag) {
        getPreferences(AppActivityTracker.getContext()).edit().putInt(reportEventFlag, flag).commit();
    }

    public static void setChosenKey(int channel) {
        // The value is stored in the chosenOneSpName file, not the package-named file, so
        // getPreferences-based clears do not affect it.
        AppActivityTracker.getSharedPreferences2(chosenOneSpName)
                .edit().putInt(chosenKey, channel).commit();
    }

    public static int getChosenKey() {
        // -1 is returned when no channel has been chosen yet.
        return AppActivityTracker.getSharedPreferences2(chosenOneSpName)
                .getInt(chosenKey, -1);
    }

    public static boolean isAdUrlFlag(Context context) {
        // Both this flag and the ".zsdaemon" flag below default to true when absent. The
        // ".zsdaemon" key sits in the package-named file and is separate from the daemon local and
        // remote switches kept in daemonSwitchPrefsName.
        return getPreferences(context).getBoolean(adUrlFlag, true);
    }

    public static boolean isDaemonEnabled(Context context) {
        return getPreferences(context).getBoolean(".zsdaemon", true);
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            context = AppActivityTracker.getContext();
        }
        // A null context falls back to the tracker's context, as in getPreferences, before the
        // display density is read.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px. For negative values the cast truncates
        // toward zero: -10 dp gives -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px
     */
    public static int spToPx(Context context, float spValue) {
        if (context == null) {
            context = AppActivityTracker.getContext();
        }
        // scaledDensity includes the user's font-size setting, so text sizes follow that setting
        // while dpToPx does not.
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // The rounding is the same as in dpToPx: 14 sp at scaledDensity 3.0 gives 42 + 0.5 = 42.5,
        // which the cast truncates to 42.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static boolean isJfRemenChannel() {
        // Calling equals on the literal means a null channel gives false instead of throwing.
        return "jf_remen".equals(ApkInstaller.getChannel());
    }

    public static boolean isJfChannel() {
        String channel = ApkInstaller.getChannel();
        // TextUtils.isEmpty covers null and "", so startsWith never runs on a null channel. Any
        // channel beginning with "jf", including "jf_remen", matches.
        return !TextUtils.isEmpty(channel) && channel.startsWith("jf");
    }

    public static boolean setCleanResultClicked(Context context, boolean clicked) {
        // The commit() result is returned, so the caller learns whether the write reached disk.
        return getPreferences(context).edit().putBoolean(cleanResultClickedFlag, clicked).commit();
    }

    public static boolean isCleanResultClicked(Context context) {
        return getPreferences(context).getBoolean(cleanResultClickedFlag, false);
    }

    public static void setWakeControlInfo(Context context, String info) {
        getPreferences(context).edit().putString(wakeControlInfo, info).commit();
    }

    public static String getWakeControlInfo(Context context) {
        // null is the default, so callers must handle the case where no info has been stored.
        return getPreferences(context).getString(wakeControlInfo, null);
    }

    public static long getBadgeClickTime() {
        // Long.MIN_VALUE is the "never clicked" value; no valid positive click time can collide
        // with it.
        long time = PreferenceUtils.get(badgeClickTime, Long.MIN_VALUE);
        return time;
    }

    public static void setBadgeClickTime(long time) {
        // Zero, negative values other than Integer.MIN_VALUE, and any other value are ignored, so
        // the stored time is only overwritten by a positive time or that exact sentinel.
        if (time > 0 || time == Integer.MIN_VALUE) {
            PreferenceUtils.put(badgeClickTime, time);
        }
    }


    public static String getPushNotificationCache() {
        // An empty string is returned when no cache exists.
        String str = PreferenceUtils.get(pushNotificationCache, "");
        return str;
    }


    public static void resetVersionCode() {
        // This sets the stored code to the fixed value 3; getVersionCode returns -1 only when
        // nothing has ever been stored.
        PreferenceUtils.set(versionCode, 3);
    }

    public static int getVersionCode() {
        return PreferenceUtils.get(versionCode, -1);
    }

    public static void setLastUpdateTimeCache(long scanTime) {
        PreferenceUtils.set(lastUpdateTimeCache, scanTime);
    }

    public static long getLastUpdateTimeCache() {
        // -1 means no update time has been cached yet.
        return PreferenceUtils.get(lastUpdateTimeCache, -1L);
    }


    public static void setMobAdsSdkSwitch(int value) {
        // The meaning of the stored int is decided by isMobAdsSdkEnabled: 0 off, -1 always on, a
        // positive N on after N days.
        PreferenceUtils.put(mobAdsSdkSwitch, value);
    }


    public static boolean isMobAdsSdkEnabled() {
        // The default 0 keeps the SDK off until a value has been stored.
        int value = PreferenceUtils.get(mobAdsSdkSwitch, 0);
        if (value == 0) {
            return false;
        } else if (value == -1) {
            return true;
        } else if (value > 0) {
            // The age is measured from getAppFirstStartTime. When that time was never set it is 0,
            // so the difference is the full epoch time and any day count is exceeded.
            long diff = System.currentTimeMillis() - getAppFirstStartTime(AppActivityTracker.getContext());
            // The value is a number of days: with value 3 the threshold is 259,200,000 ms, so an
            // install started 2 days ago (172,800,000 ms) gives false and one started 4 days ago
            // gives true.
            return diff > value * 24 * 60 * 60 * 1000L;
        }
        // This is reached only by negative values other than -1, which are treated as off.
        return false;
    }

    public static boolean isHomeFgResultCorrect() {
        return PreferenceUtils.get(homeFgResultCorrect, false);
    }

    public static void setHomeFgResultCorrect(boolean result) {
        PreferenceUtils.put(homeFgResultCorrect, result);
    }


    public static boolean isStatisticsOnResume(String method) {
        // A null or empty method name is never a match, even when the stored value is empty.
        if (!TextUtils.isEmpty(method)) {
            return method.equals(PreferenceUtils.get(statisticsOnResume, ""));
        }
        return false;
    }

    public static void setStatisticsOnResume(String method) {
        // The cast binds the call to a put overload whose value parameter accepts Object.
        PreferenceUtils.put(statisticsOnResume, (Object) method);
    }

    public static void setEnableCleanNotification(boolean enabled) {
        PreferenceUtils.put(enableCleanNotification, enabled);
    }

    public static boolean isEnableCleanNotification() {
        // The default is true: notification cleaning counts as enabled until false is stored.
        return PreferenceUtils.get(enableCleanNotification, true);
    }

    public static void addNotificationCleanBlacklist(String... packages) {
        // A null array changes nothing, while an empty array (a call with no arguments) resets the
        // stored blacklist to an empty set.
        if (packages == null) {
            return;
        }
        boolean needCommit = false;
        if (packages.length == 0) {
            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(notificationCleanBlacklist, new HashSet<String>()).commit();
        }
        // An empty HashSet is passed as the default, so oldSet is not null for a missing key.
        Set<String> oldSet = getNotificationCleanBlacklist(new HashSet<String>());
        // SharedPreferences does not allow changing the set returned by getStringSet, so the
        // additions are made to a copy, which is then written back.
        Set<String> newSet = new HashSet<String>(oldSet);
        // HashSet.add returns false for a package already present, so a call made only of
        // duplicates or empty names writes nothing.
        for (final String cmpName : packages) {
            // 去重
            if (!TextUtils.isEmpty(cmpName) && newSet.add(cmpName)) {
                needCommit = true;
            }
        }
        if (needCommit) {
            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(notificationCleanBlacklist, newSet).commit();
        }
    }

    /**
     * 取消黑名单
     */
    public static void removeNotificationCleanBlacklist(String pkg) {
        // Null and empty names are rejected before any read.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Set<String> oldSet = getNotificationCleanBlacklist(new HashSet<String>());
        // A package that is not listed returns here, so no write is made for it.
        if (!oldSet.contains(pkg)) {
            return;
        }
        Set<String> newSet = new HashSet<String>(oldSet);
        newSet.remove(pkg);
        // Writing a new set instance, not the one read from preferences, makes the editor record
        // the change.
        getPreferences(AppActivityTracker.getContext()).edit().putStringSet(notificationCleanBlacklist, newSet).commit();
    }

    public static Set<String> getNotificationCleanBlacklist(Set<String> defValues) {
        // The caller's defValues is returned unchanged when the key is missing; the add/remove
        // helpers pass a fresh empty HashSet.
        return getPreferences(AppActivityTracker.getContext()).getStringSet(notificationCleanBlacklist, defValues);
    }

    public static void addDisableCleanPackage(String... packages) {
        // This follows the same rules as addNotificationCleanBlacklist: null does nothing, an
        // empty array clears the set, and a commit happens only when something new was added.
        if (packages == null) {
            return;
        }
        boolean needCommit = false;
        if (packages.length == 0) {
            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(disableCleanPackages, new HashSet<String>()).commit();
        }
        Set<String> oldSet = getDisableCleanPackages(new HashSet<String>());
        Set<String> newSet = new HashSet<String>(oldSet);
        for (final String cmpName : packages) {
            // 去重
            if (!TextUtils.isEmpty(cmpName) && newSet.add(cmpName)) {
                needCommit = true;
            }
        }
        if (needCommit) {
            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(disableCleanPackages, newSet).commit();
        }
    }

    public static void removeDisableCleanPackage(String pkg) {
        // The removal mirrors removeNotificationCleanBlacklist: empty names and absent packages
        // cause no write.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Set<String> oldSet = getDisableCleanPackages(new HashSet<String>());
        if (!oldSet.contains(pkg)) {
            return;
        }
        Set<String> newSet = new HashSet<String>(oldSet);
        newSet.remove(pkg);
        getPreferences(AppActivityTracker.getContext()).edit().putStringSet(disableCleanPackages, newSet).commit();
    }

    public static Set<String> getDisableCleanPackages(Set<String> defValues) {
        return getPreferences(AppActivityTracker.getContext()).getStringSet(disableCleanPackages, defValues);
    }

    public static void addNotificationCleanWhitelist(List<String> whitelist) {
        // Unlike the blacklist, an empty list returns without touching the stored set; this method
        // has no way to clear the whitelist.
        if (whitelist == null || whitelist.isEmpty()) {
            return;
        }
        boolean needCommit = false;
        // 复制一份，不直接修改 SharedPreferences 返回的集合
        Set<String> whitelistSet = new HashSet<String>(getNotificationCleanWhitelist(new HashSet<String>()));
        for (String item : whitelist) {
            if (item == null) {
                continue;
            }
            // Names are trimmed before the duplicate check, so " a.b " and "a.b" count as the same
            // entry, and names made only of whitespace are skipped.
            String cmpName = item.trim();
            if (TextUtils.isEmpty(cmpName)) {
                continue;
            }
            // 去重
            if (whitelistSet.add(cmpName)) {
                needCommit = true;
            }
        }
        if (needCommit) {
            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(notificationCleanWhitelist, whitelistSet).commit();
        }
    }

    public static Set<String> getNotificationCleanWhitelist(Set<String> defValues) {
        return getPreferences(AppActivityTracker.getContext()).getStringSet(notificationCleanWhitelist, defValues);
    }

    public static void setFirstNonOpTime(long fristNonOpTime) {
        PreferenceUtils.put(firstNonOpTime, fristNonOpTime);
    }

    /**
     * The caller picks the fallback, which is returned when no time is stored or after
     * clearFirstNonOpTime.
     */
    public static long getFirstNonOpTime(long defFristNonOpTime) {
        return PreferenceUtils.get(firstNonOpTime, defFristNonOpTime);
    }

    public static void clearFirstNonOpTime() {
        // The key is removed rather than set to a value, so the next getFirstNonOpTime returns the
        // caller's default.
        PreferenceUtils.remove(firstNonOpTime);
    }

    public static boolean isHideByUser() {
        return PreferenceUtils.get(hideByUser, false);
    }

    public static void setHideByUser(boolean hideByUser) {
        PreferenceUtils.put(AppSettings.hideByUser, hideByUser);
    }

    public static long getNotifyCleanCount() {
        return PreferenceUtils.get(notifyCleanCount, 0L);
    }

    public static void addNotifyCleanCount(long count) {
        // Zero and negative counts are ignored, so the total never goes down. Adding 3 to a stored
        // 5 stores 8.
        if (count > 0) {
            PreferenceUtils.put(notifyCleanCount, getNotifyCleanCount() + count);
        }
    }

    public static void setSdkScreenWaitTime(long waitTime) {
        // The four SDK ad timing values are kept in the "sp_ad" file, not the default
        // PreferenceUtils storage, so the getters below must read them with getInFile on the same
        // file name.
        PreferenceUtils.set("sp_ad", "key_sdk_screen_wait_time", waitTime);
    }

    public static void setSdkScreenIntervalTime(long intervalTime) {
        PreferenceUtils.set("sp_ad", "key_sdk_screen_interval_time", intervalTime);
    }

    public static void setSdkHotWaitTime(long waitTime) {
        PreferenceUtils.set("sp_ad", "key_sdk_hot_wait_time", waitTime);
    }

    public static void setSdkHotIntervalTime(long intervalTime) {
        PreferenceUtils.set("sp_ad", "key_sdk_hot_interval_time", intervalTime);
    }


    public static long getSdkScreenWaitTime() {
        // 0 is returned for each of these timings when nothing has been stored in "sp_ad".
        return PreferenceUtils.getInFile("sp_ad", "key_sdk_screen_wait_time", 0L);
    }

    public static long getSdkScreenIntervalTime() {
        return PreferenceUtils.getInFile("sp_ad", "key_sdk_screen_interval_time", 0L);
    }

    public static long getSdkHotWaitTime() {
        return PreferenceUtils.getInFile("sp_ad", "key_sdk_hot_wait_time", 0L);
    }

    public static long getSdkHotIntervalTime() {
        return PreferenceUtils.getInFile("sp_ad", "key_sdk_hot_interval_time", 0L);
    }

    public static long getLastScreenAdTime() {
        return PreferenceUtils.get(lastScreenAdTime, 0L);
    }

    public static void setLastScreenAdTime(long time) {
        PreferenceUtils.put(lastScreenAdTime, time);
    }

    public static long getNotifyCleanRetentionTime() {
        return PreferenceUtils.get(notifyCleanRetentionTime, 0L);
    }

    public static void setNotifyCleanRetentionTime(long time) {
        PreferenceUtils.put(notifyCleanRetentionTime, time);
    }

    /**
     * 记录视频清理最近使用时间（按天存储）
     */
    public static void recordVideoCleanUsage() {
        // The stored value is always a local midnight, so comparing it with today's midnight tells
        // whether today has already been recorded.
        long lastTime = PreferenceUtils.get(videoCleanLastUsedDay, 0L);
        long todayStartTime = getTodayStartMillis();
        // Any call after the first on the same day returns here, so both the retention event and
        // the nested records happen at most once a day.
        if (lastTime >= todayStartTime) {
            // 记录过了
            return;
        }

        // The day is stored before the event is sent, so a second call on the same day stops at
        // the check above even if the event send fails.
        PreferenceUtils.set(videoCleanLastUsedDay, todayStartTime);

        // The event fires only when the last use was exactly the previous midnight. If today
        // starts at T and the stored day is T - 86,400,000, the event fires; a first use (stored
        // 0) or a gap of several days does not fire it.
        if (todayStartTime - lastTime == AppSettings.millisPerDay) {
            StatisticSender.recordEvent("videoclean_retention");
        }
        // A video clean also counts as use of the all-clean and new-clean features. Each of those
        // methods has its own once-a-day check, so calling them again the same day does nothing.
        recordAllCleanUsage();
        recordNewCleanUsage();
    }

    /**
     * 记录全能清理最近使用时间（按天存储）
     */
    public static void recordAllCleanUsage() {
        long lastTime = PreferenceUtils.get(allCleanLastUsedDay, 0L);
        long todayStartTime = getTodayStartMillis();
        if (lastTime >= todayStartTime) {
            // 记录过了
            return;
        }
        PreferenceUtils.set(allCleanLastUsedDay, todayStartTime);
    }

    /**
     * 记录新清理最近使用时间（按天存储）
     */
    public static void recordNewCleanUsage() {
        long lastTime = PreferenceUtils.get(newCleanLastUsedDay, 0L);
        long todayStartTime = getTodayStartMillis();
        if (lastTime >= todayStartTime) {
            // 记录过了
            return;
        }
        PreferenceUtils.set(newCleanLastUsedDay, todayStartTime);
    }


    /**
     * This returns the start of the current day in the device's default time zone, found by
     * zeroing the hour, minute, second and millisecond fields of the current time.
     */
    public static long getTodayStartMillis() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (Exception e) {

        }
        // 0 is the fallback on an exception. With it, each record*Usage check (lastTime >= 0)
        // returns early, so nothing is recorded.
        return 0L;
    }

    public static boolean isInterceptNotification() {
        // Interception is on by default.
        return PreferenceUtils.get(interceptNotification, true);
    }

    public static void setInterceptNotification(boolean open) {
        PreferenceUtils.put(interceptNotification, open);
    }

    public static int getAppLastVersionNew() {
        return PreferenceUtils.get(appLastVersionNew, 0);
    }

    public static void setAppLastVersionNew(int value) {
        PreferenceUtils.put(appLastVersionNew, value);
    }

    public static boolean isNotifyDialogShown(String pkg) {
        // Each package has its own flag, stored under notifyDialogShow plus the package name.
        if (!TextUtils.isEmpty(pkg)) {
            String key = notifyDialogShow + pkg;
            return PreferenceUtils.get(key, false);
        } else {
            // A null or empty package reports true, so callers treat it as already shown and show
            // no dialog for it.
            return true;
        }
    }

    public static void setNotifyDialogShown(String pkg) {
        // Empty names are ignored, so no flag is ever written under the bare prefix.
        if (!TextUtils.isEmpty(pkg)) {
            String key = notifyDialogShow + pkg;
            PreferenceUtils.put(key, true);
        }
    }

    public static boolean isNeverShowNotifyDialog() {
        return PreferenceUtils.get(neverShowNotifyDialog, false);
    }

    public static void setNeverShowNotifyDialog() {
        PreferenceUtils.put(neverShowNotifyDialog, true);
    }

    /**
     * The default is true, so a fresh install reports a first run until markAppNotFirstRun stores
     * false.
     */
    public static boolean isAppFirstRun() {
        return PreferenceUtils.get(appFirstRun, true);
    }

    public static void markAppNotFirstRun() {
        PreferenceUtils.put(appFirstRun, false);
    }

    public static void setFirstArriveHomeTime(long time) {
        PreferenceUtils.put(firstArriveHomeTime, time);
    }

    public static long getFirstArriveHomeTime() {
        // -1 means the home screen has not been reached yet.
        return PreferenceUtils.get(firstArriveHomeTime, -1L);
    }

    public static int getIntPref(String key, int defaultValue) {
        // An empty key returns the caller's default without touching storage.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return PreferenceUtils.get(key, defaultValue);
    }

    public static void setIntPref(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // -3 is skipped, so the value stored earlier stays; setTyApmSwitch documents the same
        // sentinel.
        if (value == -3) {
            return;
        }
        PreferenceUtils.put(key, value);
    }

    public static int getIntPrefValue(String key, int defaultValue) {
        // This behaves exactly like getIntPref: an empty key gives the default, and otherwise
        // PreferenceUtils is read.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return PreferenceUtils.get(key, defaultValue);
    }

    public static void setIntPrefValue(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Like setIntPref, this ignores empty keys and the -3 sentinel.
        if (value == -3) {
            return;
        }
        PreferenceUtils.put(key, value);
    }

    public static String getSizePair(String key) {
        if (TextUtils.isEmpty(key)) {
            // "0,0" is the fallback for both an empty key and a missing value, so callers always
            // get a comma pair to parse.
            return "0,0";
        }
        return PreferenceUtils.get(key, "0,0");
    }

    public static void setStringPref(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Only the key is checked; a null or empty value is passed on to PreferenceUtils as is.
        PreferenceUtils.put(key, (Object) value);
    }

    public static void setStringPrefIfNotEmpty(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Unlike setStringPref, an empty or null value is dropped, so the previous string is kept.
        if (!TextUtils.isEmpty(value)) {
            PreferenceUtils.put(key, (Object) value);
        }
    }

    public static String getStringPref(String key, String defaultValue) {
        // A null default becomes "", so this method can return null only if PreferenceUtils itself
        // does.
        if (defaultValue == null) {
            defaultValue = "";
        }
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return PreferenceUtils.get(key, defaultValue);
    }

    public static void setNonNegativeIntPref(String pref, int value) {
        // Negative values are stored as 0, so a setter call of -5 stores 0.
        if (value < 0) {
            value = 0;
        }
        if (!TextUtils.isEmpty(pref)) {
            PreferenceUtils.put(pref, value);
        }
    }

    public static int getNonNegativeIntPref(String pref, int defValue) {
        // A negative default is raised to 0. The stored value itself is returned without clamping.
        if (defValue < 0) {
            defValue = 0;
        }
        if (!TextUtils.isEmpty(pref)) {
            return PreferenceUtils.get(pref, defValue);
        }
        // An empty key returns 0, not the caller's default.
        return 0;
    }

    public static void setCommonFunctionsLimitNum(int limitNum) {
        PreferenceUtils.put(commonFunctionsLimitNum, limitNum);
    }

    public static int getCommonFunctionsLimitNum() {
        // 4 is used when no limit has been stored.
        return PreferenceUtils.get(commonFunctionsLimitNum, 4);
    }

    public static boolean consumeFirstLaunchJumpDeeplink() {
        // This is a one-shot flag: the first call returns true (the default), every later call
        // returns false because false is written straight after the read.
        final boolean ret = PreferenceUtils.get(firstLaunchJumpDeeplink, true);
        PreferenceUtils.put(firstLaunchJumpDeeplink, false);
        return ret;
    }

    /**
     * 获取开屏广告关按钮位置显示策略
     *
     * @return 关闭按钮显示规则
     */
    public static int getOpenScreenAdCloseBtnPos() {
        // 1 is the default close-button rule.
        return PreferenceUtils.get(openScreenAdCloseBtnPos, 1);
    }

    public static void setOpenScreenAdCloseBtnPos(int pos) {
        PreferenceUtils.put(openScreenAdCloseBtnPos, pos);
    }

    /**
     * 获取自升级的延迟时间
     *
     * @return ms
     */
    public static long getSelfUpgradeDelayMillis() {
        // The stored value is a number of hours; the default -1 means not configured.
        int hour = PreferenceUtils.get(selfUpgradeDelayTime, -1);
        // Hours become milliseconds: 2 gives 2 * 3,600,000 = 7,200,000 ms. Negative or missing
        // values give 0, meaning no delay.
        return hour >= 0 ? hour * 60 * 60 * 1000L : 0L;
    }

    public static int getSelfUpgradeMaxShowTimes() {
        // When nothing is stored, the prompt may show once.
        return PreferenceUtils.get(selfUpgradeMaxShowTimes, 1);
    }

    public static void recordCleanNotifyTime() {
        // This stores the current wall-clock time; getCleanNotifyTime returns 0 until the first
        // record.
        PreferenceUtils.put(cleanNotifyTime, System.currentTimeMillis());
    }

    public static long getCleanNotifyTime() {
        return PreferenceUtils.get(cleanNotifyTime, 0L);
    }


    public static void recordCleanFinishTime() {
        PreferenceUtils.put(cleanFinishTime, System.currentTimeMillis());
    }

    public static long getCleanFinishTime() {
        return PreferenceUtils.get(cleanFinishTime, 0L);
    }

    public static void setCleanNotifyShowGap(int showGap) {
        // -1 is skipped, so the previous gap, or the default 45, stays.
        if (showGap != -1) {
            PreferenceUtils.put(cleanNotifyShowGap, showGap);
        }
    }

    public static int getCleanNotifyShowGap() {
        // 45 is the default gap, shared with getCleanNotifyFinishGap.
        return PreferenceUtils.get(cleanNotifyShowGap, 45);
    }


    public static void setCleanNotifyFinishGap(int showGap) {
        // -1 is skipped in the same way as in setCleanNotifyShowGap.
        if (showGap != -1) {
            PreferenceUtils.put(cleanNotifyFinishGap, showGap);
        }
    }

    public static int getCleanNotifyFinishGap() {
        return PreferenceUtils.get(cleanNotifyFinishGap, 45);
    }

    public static void setCleanNotifyMinSize(int minSize) {
        // -1 is skipped, so the stored size, or the default 300, is kept.
        if (minSize != -1) {
            PreferenceUtils.put(cleanNotifyMinSize, minSize);
        }
    }

    public static long getCleanNotifyMinSizeBytes() {
        // The stored value is in megabytes, with a default of 300.
        int size = PreferenceUtils.get(cleanNotifyMinSize, 300);
        // Megabytes are turned into bytes: 300 * 1024 * 1024 = 314,572,800.
        return size * 1024 * 1024l;
    }

    public static void recordWechatCleanTime() {
        PreferenceUtils.put(wechatCleanTime, System.currentTimeMillis());
    }

    public static long getWechatCleanTime() {
        return PreferenceUtils.get(wechatCleanTime, 0L);
    }

    public static void setCleanDoneH5Url(String h5Url) {
        // Only null is rejected; an empty string is stored and replaces a previous URL.
        if (h5Url != null) {
            PreferenceUtils.put(cleanDoneH5Url, (Object) h5Url);
        }
    }

    public static String getCleanDoneH5Url() {
        return PreferenceUtils.get(cleanDoneH5Url, "");
    }

    public static void recordFirstLaunchTime() {
        // This is write-once: a time is stored only while none is present (0 or negative), so the
        // first launch's time is kept for good.
        long first = PreferenceUtils.get(firstLaunchTime, 0L);
        if (first <= 0) {
            PreferenceUtils.put(firstLaunchTime, System.currentTimeMillis());
        }
    }

    public static int getDaysSinceFirstLaunch() {
        long firstLaunchTime = PreferenceUtils.get(AppSettings.firstLaunchTime, 0L);
        // 1 is returned when the first launch was never recorded, the same as on the first day.
        if (firstLaunchTime <= 0) {
            return 1;
        }
        int days = 0;
        try {
            // Rounds the first launch down to the latest midnight in UTC+8, a boundary eight hours
            // before a whole multiple of millisPerDay since the epoch. For example, a first launch at
            // 90,000,000 ms becomes 86,400,000 - 28,800,000 = 57,600,000.
            firstLaunchTime = firstLaunchTime - ((firstLaunchTime + 8 * 60 * 60 * 1000L) % millisPerDay);
            long delta = System.currentTimeMillis() - firstLaunchTime;
            days = (int) (delta / millisPerDay);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        // Negative day counts (a clock set back) become 0, and 1 is added so the first day is day
        // 1. For example, a first launch at 23:00 and a call at 01:00 the next morning, both
        // UTC+8, give a delta of 25 hours, so days = 1 and the result is 2.
        return (days >= 0 ? days : 0) + 1;
    }

    public static boolean consumeCanShowCleanGuide() {
        // Another one-shot flag, kept as an int: 0 (the default) gives true once, then 1 is stored
        // and every later call gives false.
        final boolean ret = PreferenceUtils.get(canShowCleanGuide, 0) == 0;
        PreferenceUtils.put(canShowCleanGuide, 1);
        return ret;
    }

    public static long getLastHotAdTime() {
        return PreferenceUtils.get(lastHotAdTime, 0L);
    }

    public static void setLastHotAdTime(long time) {
        PreferenceUtils.put(lastHotAdTime, time);
    }


    public static void setMoreRdExcitationIcon(String path) {
        // Null or empty paths are ignored so an existing icon is kept; setMoreRdExcitationText
        // applies the same rule to text.
        if (!TextUtils.isEmpty(path)) {
            PreferenceUtils.put(moreRdExcitationIcon, (Object) path);
        }
    }

    public static String getMoreRdExcitationIcon() {
        return PreferenceUtils.get(moreRdExcitationIcon, "");
    }

    public static void setMoreRdExcitationText(String text) {
        if (!TextUtils.isEmpty(text)) {
            PreferenceUtils.put(moreRdExcitationText, (Object) text);
        }
    }

    public static String getMoreRdExcitationText() {
        return PreferenceUtils.get(moreRdExcitationText, "");
    }

    public static void setCleanInBgIntervalHours(int hours) {
        PreferenceUtils.put(cleanInBgIntervalHours, hours);
    }

    public static int getCleanInBgIntervalHours() {
        // 24 hours is the default interval.
        return PreferenceUtils.get(cleanInBgIntervalHours, 24);
    }

    public static void setCleanWechatTipSize(int sizeMB) {
        // Negative sizes are ignored; 0 is accepted and stored. This rule is the same for the four
        // size setters here.
        if (sizeMB >= 0) {
            PreferenceUtils.put(cleanWechatTipSize, sizeMB);
        }
    }

    public static int getCleanWechatTipSize() {
        // Each of the four sizes defaults to 300 when nothing is stored.
        return PreferenceUtils.get(cleanWechatTipSize, 300);
    }

    public static void setCleanApkTipSize(int sizeMB) {
        if (sizeMB >= 0) {
            PreferenceUtils.put(cleanApkTipSize, sizeMB);
        }
    }

    public static int getCleanApkTipSize() {
        return PreferenceUtils.get(cleanApkTipSize, 300);
    }

    public static void setQuitAppDetainSize(int sizeMB) {
        if (sizeMB >= 0) {
            PreferenceUtils.put(quitAppDetainSize, sizeMB);
        }
    }

    public static int getQuitAppDetainSize() {
        return PreferenceUtils.get(quitAppDetainSize, 300);
    }

    public static void setCleanResultDetainSize(int sizeMB) {
        if (sizeMB >= 0) {
            PreferenceUtils.put(cleanResultDetainSize, sizeMB);
        }
    }

    public static int getCleanResultDetainSize() {
        return PreferenceUtils.get(cleanResultDetainSize, 300);
    }


    public static void setIgnoreBatteryOptimizations(boolean enable) {
        PreferenceUtils.put(ignoreBatteryOptimizations, enable);
    }

    public static boolean isIgnoreBatteryOptimizations() {
        return PreferenceUtils.get(ignoreBatteryOptimizations, false);
    }

    /**
     * 保存app的后台保活本地开关
     */
    public static void setDaemonLocalSwitch(boolean daemonSwitch) {
        // The local switch is stored in the daemonSwitchPrefsName file, the same file
        // isDaemonRemoteSwitch reads, so the combined value below uses both stored switches.
        PreferenceUtils.putInFile(daemonSwitchPrefsName,
                daemonLocalSwitch, daemonSwitch);

        // The daemon runs only when both the local and the remote switches are on.
        JavaDaemon.getInstance().setDaemonSwitch(daemonSwitch && isDaemonRemoteSwitch());
    }

    public static boolean isDaemonLocalSwitch() {
        // The default is true, so without a stored local choice the remote switch alone decides.
        return PreferenceUtils.getInFile(daemonSwitchPrefsName,
                daemonLocalSwitch, true);
    }


    /**
     * 保存app的后台保活远程开关
     */
    public static void setDaemonRemoteSwitch(int daemonSwitch) {
        // Only 1 turns the remote switch on. 0, -3 or any other value store false and stop the
        // daemon, whatever the local switch says.
        if (daemonSwitch == 1) {
            PreferenceUtils.putInFile(daemonSwitchPrefsName,
                    daemonRemoteSwitchKey, true);
            // When the remote switch is on, the daemon follows the stored local switch, matching
            // setDaemonLocalSwitch's rule that both must be on.
            JavaDaemon.getInstance().setDaemonSwitch(isDaemonLocalSwitch());
        } else {
            PreferenceUtils.putInFile(daemonSwitchPrefsName,
                    daemonRemoteSwitchKey, false);
            JavaDaemon.getInstance().setDaemonSwitch(false);
        }
    }

    public static boolean isDaemonRemoteSwitch() {
        // The default is true, so before any remote value arrives the local switch alone controls
        // the daemon.
        return PreferenceUtils.getInFile(daemonSwitchPrefsName,
                daemonRemoteSwitchKey, true);
    }

    public static void recordCleanPicFinishTime() {
        PreferenceUtils.put(cleanPicFinishTime, System.currentTimeMillis());
    }

    public static long getCleanPicFinishTime() {
        // Each of these finish-time getters returns 0 when the matching record method has never
        // run.
        return PreferenceUtils.get(cleanPicFinishTime, 0l);
    }

    public static void recordCleanQqFinishTime() {
        PreferenceUtils.put(cleanQqFinishTime, System.currentTimeMillis());
    }

    public static long getCleanQqFinishTime() {
        return PreferenceUtils.get(cleanQqFinishTime, 0l);
    }

    public static void recordCleanVideoFinishTime() {
        PreferenceUtils.put(cleanVideoFinishTime, System.currentTimeMillis());
    }

    public static long getCleanVideoFinishTime() {
        return PreferenceUtils.get(cleanVideoFinishTime, 0l);
    }

    public static void recordCleanCpuFinishTime() {
        PreferenceUtils.put(cleanCpuFinishTime, System.currentTimeMillis());
    }

    public static long getCleanCpuFinishTime() {
        return PreferenceUtils.get(cleanCpuFinishTime, 0l);
    }

    public static void recordCleanPowerFinishTime() {
        PreferenceUtils.put(cleanPowerFinishTime, System.currentTimeMillis());
    }

    public static long getCleanPowerFinishTime() {
        return PreferenceUtils.get(cleanPowerFinishTime, 0l);
    }

    public static void recordCleanApkFinishTime() {
        PreferenceUtils.put(cleanApkFinishTime, System.currentTimeMillis());
    }

    public static long getCleanApkFinishTime() {
        return PreferenceUtils.get(cleanApkFinishTime, 0l);
    }

    public static void recordCleanNotifyFinishTime() {
        PreferenceUtils.put(cleanNotifyFinishTime, System.currentTimeMillis());
    }

    public static long getCleanNotifyFinishTime() {
        return PreferenceUtils.get(cleanNotifyFinishTime, 0l);
    }

    public static void setNotificationTime(int hour) {
        PreferenceUtils.put(notificationTime, hour);
    }

    public static int getNotificationTime() {
        int hour = PreferenceUtils.get(notificationTime, 12);
        // Stored hours outside 0..24 fall back to 12: a stored 30 or -1 reads as 12, while 24
        // itself is kept.
        return (hour > 24 || hour < 0) ? 12 : hour;
    }

    public static void setNotificationInterval(int hour) {
        PreferenceUtils.put(notificationInterval, hour);
    }

    public static int getNotificationInterval() {
        int hour = PreferenceUtils.get(notificationInterval, 24);
        // Stored intervals outside 0..999 fall back to 24: 1000 or -5 read as 24.
        return (hour < 0 || hour > 999) ? 24 : hour;
    }

    public static void setScreenOnNotificationTime(long time) {
        PreferenceUtils.put(screenOnNotificationTime, time);
    }

    public static long getScreenOnNotificationTime() {
        return PreferenceUtils.get(screenOnNotificationTime, 0l);
    }

    public static void setSpeedUpFinishTime(long time) {
        PreferenceUtils.put(speedUpFinishTime, time);
    }

    public static long getSpeedUpFinishTime() {
        return PreferenceUtils.get(speedUpFinishTime, 0l);
    }

    public static void setVirusKillFinishTime(long time) {
        PreferenceUtils.put(virusKillFinishTime, time);
    }

    public static long getVirusKillFinishTime() {
        return PreferenceUtils.get(virusKillFinishTime, 0l);
    }

    public static boolean isNotificationCleanBackOp() {
        // Only a stored 1 means enabled. With nothing stored the default 1 gives true, and any
        // other stored int gives false.
        return PreferenceUtils.get(notificationCleanBackOp, 1) == 1;
    }

    public static void setNotificationCleanBackOp(int op) {
        PreferenceUtils.put(notificationCleanBackOp, op);
    }

    public static void setNotificationCleanNotificationOp(int op) {
        PreferenceUtils.put(notificationCleanNotificationOp, op);
    }

    public static boolean isNotificationCleanNotificationOp() {
        // The same rule as isNotificationCleanBackOp: the default 1 is true, and any other stored
        // value is false.
        return PreferenceUtils.get(notificationCleanNotificationOp, 1) == 1;
    }

    public static long getLastRefreshNotificationsTime() {
        return PreferenceUtils.get(lastRefreshNotificationsTime, 0l);
    }

    public static void setLastRefreshNotificationsTime(long time) {
        PreferenceUtils.put(lastRefreshNotificationsTime, time);
    }

    /**
     * 设置卸载窗口云端开关
     */
    public static void setClearUninstallShowCloudSwitch(int value) {
        // -3 is skipped so the existing value stays. Any other input is stored as a boolean, true
        // only for 1.
        if (value == -3) {
            return;
        }
        PreferenceUtils.put(clearUninstallShowCloudSwitch, value == 1);
    }

    public static boolean isClearUninstallShowCloudSwitch() {
        // The default is true, so the window is allowed until the remote value turns it off.
        return PreferenceUtils.get(clearUninstallShowCloudSwitch, true);
    }

    /**
     * 记录卸载窗口触发时间
     */
    public static void recordClearUninstallShowTime() {
        // This stores the current wall-clock time; getClearUninstallShowLastTime returns 0 until
        // the first record.
        PreferenceUtils.put(clearUninstallShowLastTime, System.currentTimeMillis());
    }

    public static long getClearUninstallShowLastTime() {
        return PreferenceUtils.get(clearUninstallShowLastTime, 0l);
    }

    /**
     * 设置充电保护页展示
     */
    public static void setChargingProtectionPageShowed(boolean isShowed) {
        PreferenceUtils.put(chargingProtectionPageShowed, isShowed);
    }

    /**
     * 充电保护
     * 冲电保护第一次展示页面
     */
    public static boolean isChargingProtectionPageShowed() {
        // The default is false: the page counts as not yet shown.
        return PreferenceUtils.get(chargingProtectionPageShowed, false);
    }

    /**
     * 充电保护
     * 充电保护本地开关
     */
    public static void setChargingProtectionLocalSwitch(boolean isOpen) {

        PreferenceUtils.put(chargingProtectionLocalSwitch, isOpen);
    }

    public static boolean isChargingProtectionLocalSwitch() {
        // The local switch defaults to on, while the cloud switch below defaults to off.
        return PreferenceUtils.get(chargingProtectionLocalSwitch, true);
    }

    /**
     * 充电保护
     * 充电保护云端开关
     */
    public static void setChargingProtectionCloudSwitch(int isOpen) {
        // -3 keeps the previous value. Otherwise only 1 stores true, and 0, 2 or -1 store false.
        if (isOpen == -3) {
            return;
        }
        PreferenceUtils.put(chargingProtectionCloudSwitch, isOpen == 1);
    }

    public static boolean isChargingProtectionCloudSwitch() {
        // The default is false, so with no remote value the cloud switch stays off.
        return PreferenceUtils.get(chargingProtectionCloudSwitch, false);
    }

    /**
     * 充电保护
     * 充电保护展示间隔天数
     */
    public static void setChargingProtectionIntervalDay(int intervalDay) {
        // Negative values are stored as 0, so a value of -2 stores 0 days.
        PreferenceUtils.put(AppSettings.chargingProtectionIntervalDay, Math.max(intervalDay, 0));
    }

    public static int getChargingProtectionIntervalDay() {
        return PreferenceUtils.get(AppSettings.chargingProtectionIntervalDay, 0);
    }

    //记录进入清理页面的时间
    public static void recordCleanPageEnterTime() {
        // The current wall-clock time is stored. The page-enter getters below return 0 until their
        // matching record method runs.
        PreferenceUtils.put(AppSettings.cleanPageEnterTime, System.currentTimeMillis());
    }

    public static long getCleanPageEnterTime() {
        return PreferenceUtils.get(AppSettings.cleanPageEnterTime, 0l);
    }

    public static void recordCpuCleanPageEnterTime() {
        PreferenceUtils.put(cpuCleanPageEnterTime, System.currentTimeMillis());
    }

    public static long getCpuCleanPageEnterTime() {
        return PreferenceUtils.get(cpuCleanPageEnterTime, 0L);
    }

    public static void recordSpeedOnPageEnterTime() {
        PreferenceUtils.put(speedOnPageEnterTime, System.currentTimeMillis());
    }

    public static long getSpeedOnPageEnterTime() {
        return PreferenceUtils.get(speedOnPageEnterTime, 0L);
    }

    public static void recordSuperPowerPageEnterTime() {
        PreferenceUtils.put(superPowerPageEnterTime, System.currentTimeMillis());
    }

    public static long getSuperPowerPageEnterTime() {
        return PreferenceUtils.get(superPowerPageEnterTime, 0l);
    }

    public static void recordWechatCleanPageEnterTime() {
        PreferenceUtils.put(wechatCleanPageEnterTime, System.currentTimeMillis());
    }

    public static long getWechatCleanPageEnterTime() {
        return PreferenceUtils.get(wechatCleanPageEnterTime, 0L);
    }


    /**
     * 设置自动清理本地开关
     */
    public static void setAutoCleanLocalSwitch(boolean isOpen) {

        PreferenceUtils.put(autoCleanLocalSwitch, isOpen);
    }

    public static boolean isAutoCleanLocalSwitch() {
        // Auto clean is off by default locally.
        return PreferenceUtils.get(autoCleanLocalSwitch, false);
    }


    /**
     * 设置通知清理推荐开关
     */
    public static void setNotificationCleanRecommendSwitch(int isOpen) {
        if (isOpen == -3) {
            return;
        }
        // The same int-to-boolean rule as the other cloud switches: -3 is skipped, and only 1
        // stores true.
        PreferenceUtils.put(notificationCleanRecommendSwitch, isOpen == 1);
    }

    public static boolean isNotificationCleanRecommend() {
        // The default is true, both for this recommendation and for the auto-clean one below.
        return PreferenceUtils.get(notificationCleanRecommendSwitch, true);
    }


    /**
     * 设置自动清理推荐开关
     */
    public static void setAutoCleanRecommendSwitch(int isOpen) {
        if (isOpen == -3) {
            return;
        }
        PreferenceUtils.put(autoCleanRecommendSwitch, isOpen == 1);
    }

    public static boolean isAutoCleanRecommend() {
        return PreferenceUtils.get(autoCleanRecommendSwitch, true);
    }


    public static void setBrandPicUrl(String url) {
        // Only null is rejected; an empty URL is stored and replaces the previous one.
        if (url == null) {
            return;
        }
        PreferenceUtils.put(brandPicUrl, (Object) url);
    }

    public static String getBrandPicUrl() {
        return PreferenceUtils.get(brandPicUrl, "");
    }

    /**
     * 设置获取应用伪装开关
     */
    public static void setAppCamouflageSwitch(boolean isOpen) {
        PreferenceUtils.put(appCamouflageSwitch, isOpen);
    }

    public static boolean isAppCamouflage() {
        // The default is false: the switch stays off until set.
        return PreferenceUtils.get(appCamouflageSwitch, false);
    }


    public static void setAppLockCloudEnable(String loc) {
        // A null value is ignored so the previous cloud configuration survives; an empty string is
        // stored.
        if (loc == null) {
            return;
        }

        PreferenceUtils.put(appLockCloudEnableList, (Object) loc);
    }

    /**
     * 获取云端的锁应用配置
     */
    public static String getAppLockCloudEnable() {
        // LockAppFilter.DEFAULT_VALUE is returned when no cloud configuration has been stored.
        return PreferenceUtils.get(appLockCloudEnableList, LockAppFilter.DEFAULT_VALUE);
    }

    public static void addAppLockLocalEnable(String... packages) {
        if (packages == null) {
            return;
        }

        // An empty array resets the enable set to empty and returns at once, without touching the
        // disable set.
        if (packages.length == 0) {
            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(appLockLocalEnableList, new HashSet<String>(0)).commit();
            return;
        }


        // The stored set is copied below rather than changed, as SharedPreferences requires.
        Set<String> oldSet = getAppLockLocalEnableSet();
        if (oldSet == null) {
            return;
        }

        Set<String> newSet = new HashSet<>(oldSet);
        boolean needCommit = false;
        for (final String item : packages) {
            // Empty names and packages already enabled are skipped; only a real addition sets
            // needCommit.
            if (!TextUtils.isEmpty(item) && newSet.add(item)) {
                needCommit = true;
            }
        }

        if (needCommit) {
            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(appLockLocalEnableList, newSet).commit();

            // Every package in the call is removed from the disable set, so a package stays in
            // only one of the two lists. If all packages were already enabled, nothing is
            // committed and the disable set is left as it was.
            removeAppLockLocalDisable(packages);
        }
    }

    public static void removeAppLockLocalEnable(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        Set<String> oldSet = getAppLockLocalEnableSet();
        // The enable set is rewritten only when the package is actually in it.
        if (oldSet != null && oldSet.contains(pkg)) {
            Set<String> newSet = new HashSet<>(oldSet);
            newSet.remove(pkg);

            getPreferences(AppActivityTracker.getContext()).edit().putStringSet(appLockLocalEnableList, newSet).commit();
        }

        // The package is added to the disable set even when it was never in the enable set, so
        // this call always records an explicit local disable.
        addAppLockLocalDisable(pkg);
    }

    public static Set<String> getAppLockLocalEnableSet() {
        // An empty set is the default for a missing key; the returned set must not be changed in
        // place.
        return getPreferences(AppActivityTracker.getContext()).getStringSet(appLockLocalEnableList, new HashSet<String>(0));
    }


    private static void addAppLockLocalDisable(String... packages) {
        if (packages == null) {
            return;
        }

        try {
            // An empty array clears the disable set. The only caller in this class passes one
            // package, so this branch is reached only through other calls.
            if (packages.length == 0) {
                getPreferences(AppActivityTracker.getContext()).edit().putStringSet(appLockLocalDisableList, new HashSet<String>(0)).commit();
                return;
            }

            // This is the same copy-then-write pattern as the enable set; a write happens only
            // when a package is new to the set.
            Set<String> oldSet = getAppLockLocalDisableSet();
            if (oldSet == null) {
                return;
            }


            Set<String> newSet = new HashSet<>(oldSet);
            boolean needCommit = false;
            for (final String item : packages) {
                if (!TextUtils.isEmpty(item) && newSet.add(item)) {
                    needCommit = true;
                }
            }

            if (needCommit) {
                getPreferences(AppActivityTracker.getContext()).edit().putStringSet(appLockLocalDisableList, newSet).commit();
            }
        } catch (Throwable throwable) {

        }
    }

    private static void removeAppLockLocalDisable(String... packages) {
        try {

            // CollectionUtils.isEmpty decides when there is nothing to remove.
            if (CollectionUtils.isEmpty(packages)) {
                return;
            }

            Set<String> oldSet = getAppLockLocalDisableSet();
            if (oldSet == null) {
                return;
            }


            Set<String> newSet = new HashSet<>(oldSet);
            boolean needCommit = false;
            for (final String item : packages) {
                // Only packages present in the set are removed, and needCommit records whether any
                // removal happened so an unchanged set is not written back.
                if (!TextUtils.isEmpty(item) && newSet.contains(item)) {
                    newSet.remove(item);
                    needCommit = true;
                }
            }

            if (needCommit) {
                getPreferences(AppActivityTracker.getContext()).edit().putStringSet(appLockLocalDisableList, newSet).commit();
            }
        } catch (Throwable throwable) {

        }
    }

    public static Set<String> getAppLockLocalDisableSet() {
        // An empty set is the default for a missing key, so isLocked-style checks see "nothing
        // disabled" on a fresh install.
        return getPreferences(AppActivityTracker.getContext()).getStringSet(appLockLocalDisableList, new HashSet<String>(0));
    }

    /**
     * 设置 ty apm 开关
     * 1 开
     * 0 关
     * -3 缓存同值
     */
    public static void setTyApmSwitch(int on) {
        // -3 is skipped so the cached value stays. Every other int is stored as given, but only 1
        // counts as enabled when read.
        if (on == -3) {
            return;
        }
        PreferenceUtils.put(tyApmSwitch, on);
    }

    public static boolean isTyApmEnabled() {
        // The default is 1, so APM counts as enabled until a value other than 1 is stored.
        return PreferenceUtils.get(tyApmSwitch, 1) == 1;
    }

    public static void setAppListVideoEnabled(String enabled) {
        // The flag is stored as a String under a literal key, not a constant field. No getter for
        // it exists in this class.
        PreferenceUtils.put("key_app_list_video_enabled", enabled);
    }
}
