/*
 * Downloads a remote settings object and spreads its fields across the app's local preference
 * stores, where other code later reads ad switches, display counts, interval days, deep links,
 * timing thresholds and scan paths. loadConfig is the entry point: the first call passes the fetch
 * to TaskRunner, later calls start it directly, and in both cases fetchConfig only enqueues the
 * request, so the values are written later from the HTTP callback. Nothing is returned to the
 * caller. A failed response, null data or a null switch list writes nothing for that part, so
 * whatever an earlier load stored stays in place.
 */
package com.zenretec.ui.home;

import com.cytaro.HomeDetainPrefs;
import com.cytaro.LockScreenSettings;
import com.cytaro.PicUtils;
import com.cytaro.TaskRunner;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.zenretec.data.http.TempApiProvider;
import com.zenretec.data.http.model.SwitchNewEntity;
import com.zenretec.data.http.model.ZsConfigNewEntity;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.HttpCallback;
import com.zenretec.library.http.HttpClientFactory;
import com.zenretec.library.http.bean.Response;
import com.zenretec.ui.ads.fullscreenvideoad.HomePauseScreenAd;
import com.zenretec.util.AppSettings;

public class AdSwitchConfigLoader {

    /**
     * Shared, unsynchronized flag that starts true and is cleared by the first loadConfig call. It
     * is cleared when the task is scheduled, not when the task runs or a reply arrives, so it only
     * picks the calling path and says nothing about whether any config has been received.
     */
    public static boolean firstLoad = true;

    /**
     * Package-private path straight to fetchConfig; it neither reads nor changes firstLoad, so
     * code in this package can refetch without touching the first-load bookkeeping.
     */
    static void reloadConfig() {
        fetchConfig();
    }

    /**
     * Starts one fetch per call; repeated calls are not merged, so each sends its own request and
     * each successful reply rewrites the same keys, the last reply to arrive setting the final
     * values.
     */
    public static void loadConfig() {

        if (firstLoad) {
            // Only the first call goes through TaskRunner.runTask; the scheduled task reaches the
            // same fetchConfig through reloadConfig.
            TaskRunner.runTask(new Runnable() {
                @Override
                public void run() {
                    reloadConfig();
                }
            });
            // Cleared on the calling thread as soon as the task is handed over, so a second call
            // that arrives before the task has run already takes the direct branch.
            AdSwitchConfigLoader.firstLoad = false;
        } else {
            fetchConfig();
        }
    }

    private static void fetchConfig() {
        // enqueue returns at once; all writes below happen inside the callback, after loadConfig
        // has returned. onResponse is the only method overridden here and the only place that
        // stores values.
        TempApiProvider.getTempApi().getZsConfigInfo().enqueue(new HttpCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                // The raw Object is cast to Response; the ZsConfigNewEntity type argument is
                // erased, so it is only checked where getData's result is assigned below.
                handleResponse(call, (Response) o);
            }

            // A separate method inside the anonymous class so the typed response can be used
            // without further casts; the call argument is not read.
            public void handleResponse(Call<Response<ZsConfigNewEntity>> call, Response<ZsConfigNewEntity> response) {

                // HttpClientFactory.isSuccess decides whether anything is stored; on a rejected
                // response the method ends without touching any preference.
                if (HttpClientFactory.isSuccess(response)) {

                    ZsConfigNewEntity entity = response.getData();

                    // A successful response with no data is treated the same as a failure.
                    if (entity != null) {
                        SwitchNewEntity switchNewEntity = entity.getSwitchList();
                        // A missing switch list skips only this block; the scan paths further down
                        // are still applied from the same entity.
                        if (switchNewEntity != null) {

                            // The pattern below repeats per ad slot: an on/off switch through
                            // setIntPref, then counts and interval days through setIntPrefValue,
                            // and for some slots a deep link. Each key receives its server field
                            // unchanged, with no range or default check in this class.
                            AppSettings.setIntPref("key_switch_splash_ad", switchNewEntity.switchOpenScreenAd);
                            AppSettings.setIntPrefValue("key_switch_splash_ad_times", switchNewEntity.timesOpenScreenAd);
                            AppSettings.setIntPrefValue("key_splash_ad_interval_day", switchNewEntity.intervalOpenScreenAd);

                            // These four waits arrive in seconds and the setters receive
                            // milliseconds, for example 15 becomes 15000. The multiplication is
                            // done in int, so a field must stay at or below 2147483 to give a
                            // positive product.
                            AppSettings.setSdkScreenWaitTime(switchNewEntity.minWaitingLockScreen * 1000);
                            AppSettings.setSdkScreenIntervalTime(switchNewEntity.minWaitingAdLockScreen * 1000);
                            AppSettings.setSdkHotWaitTime(switchNewEntity.minWaitingHotStartUp * 1000);
                            AppSettings.setSdkHotIntervalTime(switchNewEntity.minWaitingAdHotStartUp * 1000);


                            AppSettings.setIntPref("key_switch_clean_tab_float_ad", switchNewEntity.switchInteractionAd);
                            AppSettings.setIntPrefValue("key_clean_tab_float_ad_interval_day", switchNewEntity.intervalInteractionAd);

                            // Home page header has two slots, one for the header ad and one for a
                            // header video ad, each with its own display-times limit.
                            AppSettings.setIntPref("key_switch_clean_main_top_ad", switchNewEntity.homepageSwitchHeadAd);
                            AppSettings.setIntPrefValue("key_switch_clean_main_top_ad_times", switchNewEntity.homepageHeadAdTimes);

                            AppSettings.setIntPref("key_switch_clean_main_top_video_ad", switchNewEntity.switchHeadVideoAd);
                            AppSettings.setIntPrefValue("key_clean_main_top_video_ad_times", switchNewEntity.headVideoAdTimes);


                            // Auto-clean has two switches, the second fed from switchWmVideoAd,
                            // sharing a single times limit.
                            AppSettings.setIntPref("key_switch_auto_clean_ad", switchNewEntity.switchAutoCleanAd);
                            AppSettings.setIntPref("key_switch_auto_clean_video_ad", switchNewEntity.switchWmVideoAd);
                            AppSettings.setIntPrefValue("key_switch_auto_clean_ad_times", switchNewEntity.timesAutoCleanAd);

                            AppSettings.setIntPref("key_switch_clean_news_native_ad", switchNewEntity.switchSelfRenderWmAd);
                            AppSettings.setIntPrefValue("key_clean_news_native_ad_interval_day", switchNewEntity.intervalSelfRenderWmAd);

                            AppSettings.setIntPref("key_switch_clean_ne_ad", switchNewEntity.switchWmAd);
                            AppSettings.setIntPrefValue("key_clean_ne_interval_day", switchNewEntity.intervalWmAd);

                            AppSettings.setIntPref("key_switch_clean_bottom_video_ne_ad", switchNewEntity.switchListVideoAd);
                            AppSettings.setIntPrefValue("key_clean_bottom_video_ne_ad_interval_day", switchNewEntity.intervalWmVideoAd);

                            AppSettings.setIntPref("key_switch_phone_space_ne_ad", switchNewEntity.switchWmAdPhoneSpace);
                            AppSettings.setIntPrefValue("key_phone_space_ne_interval_day", switchNewEntity.intervalWmAdPhoneSpace);


                            // The two "more" native slots are written from their More1 and More2
                            // fields into keys named deep_more_one and deep_more_two.
                            AppSettings.setIntPref("key_switch_more_one_news_native_ad", switchNewEntity.switchSelfRenderWmAdMore1);
                            AppSettings.setIntPrefValue("key_deep_more_one_native_ad_interval_day", switchNewEntity.intervalSelfRenderWmAdMore1);

                            AppSettings.setIntPref("key_switch_more_two_news_native_ad", switchNewEntity.switchSelfRenderWmAdMore2);
                            AppSettings.setIntPrefValue("key_deep_more_two_native_ad_interval_day", switchNewEntity.intervalSelfRenderWmAdMore2);


                            // The more-tab reward slot stores, besides switch and interval, a deep
                            // link and then an icon and a text that go through dedicated setters
                            // instead of named keys.
                            AppSettings.setIntPref("key_switch_more_tab_reward_ad", switchNewEntity.switchExcitationVideoAd);
                            AppSettings.setStringPrefIfNotEmpty("key_more_tab_reward_ad_deep_link", switchNewEntity.deepLinkExcitationVideoAd);
                            AppSettings.setIntPrefValue("key_more_tab_reward_ad_interval_day", switchNewEntity.intervalExcitationVideoAd);

                            AppSettings.setMoreRdExcitationIcon(switchNewEntity.iconExcitationVideoAd);
                            AppSettings.setMoreRdExcitationText(switchNewEntity.textExcitationVideoAd);


                            // Insert-screen slot for the clean flow; the next block writes the
                            // same four kinds of values for its other variant under keys with an
                            // other_ prefix.
                            AppSettings.setIntPref("key_switch_clean_screen_ad_screen", switchNewEntity.switchInsertScreenAd);
                            AppSettings.setIntPrefValue("key_switch_clean_screen_ad_times", switchNewEntity.timesInsertScreenAd);
                            AppSettings.setStringPrefIfNotEmpty("key_clean_screen_ad_deep_link", switchNewEntity.deepLinkInsertScreenAd);
                            AppSettings.setIntPrefValue("key_clean_screen_ad_interval_day", switchNewEntity.intervalInsertScreenAd);


                            AppSettings.setIntPref("key_switch_other_clean_screen_ad_screen", switchNewEntity.switchInsertScreenAdOther);
                            AppSettings.setIntPrefValue("key_switch_other_clean_screen_ad_times", switchNewEntity.timesInsertScreenAdOther);
                            AppSettings.setStringPrefIfNotEmpty("key_other_clean_screen_ad_deep_link", switchNewEntity.deepLinkInsertScreenAdOther);
                            AppSettings.setIntPrefValue("key_other_clean_screen_ad_interval_day", switchNewEntity.intervalInsertScreenAdOther);


                            // Clean-over native and new-ad slots each come in plain, other and
                            // deep variants.
                            AppSettings.setIntPref("key_switch_clean_over_news_native_ad", switchNewEntity.switchSelfRenderWmClean);
                            AppSettings.setIntPrefValue("key_clean_over_news_native_ad_interval_day", switchNewEntity.intervalSelfRenderWmClean);

                            AppSettings.setIntPref("key_switch_other_clean_over_news_native_ad", switchNewEntity.switchSelfRenderWmCleanOther);
                            AppSettings.setIntPrefValue("key_other_clean_over_news_native_ad_interval_day", switchNewEntity.intervalSelfRenderWmCleanOther);

                            // The deep-clean key reads the same Other fields as the block above,
                            // so after every load it holds the same switch and interval as
                            // key_switch_other_clean_over_news_native_ad.
                            AppSettings.setIntPref("key_switch_deep_clean_news_native_ad", switchNewEntity.switchSelfRenderWmCleanOther);
                            AppSettings.setIntPrefValue("key_deep_clean_news_native_ad_interval_day", switchNewEntity.intervalSelfRenderWmCleanOther);

                            AppSettings.setIntPref("key_switch_clean_over_ne_ad", switchNewEntity.switchWmAdClean);
                            AppSettings.setIntPrefValue("key_clean_over_ne_interval_day", switchNewEntity.intervalWmAdClean);

                            AppSettings.setIntPref("key_switch_other_clean_over_ne_ad", switchNewEntity.switchWmAdCleanOther);
                            AppSettings.setIntPrefValue("key_other_clean_over_ne_interval_day", switchNewEntity.intervalWmAdCleanOther);

                            // Likewise the deep-clean new-ad key copies the Other fields written
                            // just above, so the two keys cannot differ after a load.
                            AppSettings.setIntPref("key_switch_deep_clean_over_ne_ad", switchNewEntity.switchWmAdCleanOther);
                            AppSettings.setIntPrefValue("key_deep_clean_over_ne_interval_day", switchNewEntity.intervalWmAdCleanOther);


                            // Clean-over reward video slot, followed by its other variant, each
                            // with switch, times, deep link and interval.
                            AppSettings.setIntPref("key_switch_clean_over_reward_ad", switchNewEntity.switchExcitationVideoAdClean);
                            AppSettings.setIntPrefValue("key_switch_clean_over_reward_ad_times", switchNewEntity.timesExcitationVideoAdClean);
                            AppSettings.setStringPrefIfNotEmpty("key_clean_over_reward_ad_deep_link", switchNewEntity.deepLinkExcitationVideoAdClean);
                            AppSettings.setIntPrefValue("key_clean_over_reward_ad_interval_day", switchNewEntity.intervalExcitationVideoAdClean);


                            AppSettings.setIntPref("key_switch_other_clean_over_reward_ad", switchNewEntity.switchExcitationVideoAdCleanOther);
                            AppSettings.setIntPrefValue("key_switch_other_clean_over_reward_ad_times", switchNewEntity.timesExcitationVideoAdCleanOther);
                            AppSettings.setStringPrefIfNotEmpty("key_other_clean_over_reward_ad_deep_link", switchNewEntity.deepLinkExcitationVideoAdCleanOther);
                            AppSettings.setIntPrefValue("key_other_clean_over_reward_ad_interval_day", switchNewEntity.intervalExcitationVideoAdCleanOther);


                            // From here the full-screen slots use keys with an sp_key_ prefix;
                            // readers must look them up under that exact spelling.
                            AppSettings.setIntPref("sp_key_switch_clean_over_full_screen_video_ad", switchNewEntity.switchFullVideoAdClean);
                            AppSettings.setIntPrefValue("sp_key_switch_clean_over_full_screen_video_ad_times", switchNewEntity.timesFullVideoAdClean);
                            AppSettings.setStringPrefIfNotEmpty("sp_key_clean_over_full_screen_video_ad_deep_link", switchNewEntity.deepLinkFullVideoAdClean);
                            AppSettings.setIntPrefValue("sp_key_clean_over_full_screen_video_ad_interval_day", switchNewEntity.intervalFullVideoAdClean);


                            AppSettings.setIntPref("sp_key_switch_other_clean_over_full_screen_video_ad", switchNewEntity.switchFullVideoAdCleanOther);
                            AppSettings.setIntPrefValue("sp_key_switch_other_clean_over_full_screen_video_ad_times", switchNewEntity.timesFullVideoAdCleanOther);
                            AppSettings.setStringPrefIfNotEmpty("sp_key_other_clean_over_full_screen_video_ad_deep_link", switchNewEntity.deepLinkFullVideoAdCleanOther);
                            AppSettings.setIntPrefValue("sp_key_other_clean_over_full_screen_video_ad_interval_day", switchNewEntity.intervalFullVideoAdCleanOther);


                            // Full-screen slot and its other variant, the same four values each.
                            AppSettings.setIntPref("sp_key_switch_clean_full_screen_ad_screen", switchNewEntity.switchFullScreenAd);
                            AppSettings.setIntPrefValue("sp_key_switch_clean_full_screen_ad_times", switchNewEntity.timesFullScreenAd);
                            AppSettings.setStringPrefIfNotEmpty("sp_key_clean_full_screen_ad_deep_link", switchNewEntity.deepLinkFullScreenAd);
                            AppSettings.setIntPrefValue("sp_key_clean_full_screen_ad_interval_day", switchNewEntity.intervalFullScreenAd);

                            AppSettings.setIntPref("sp_key_switch_other_clean_full_screen_ad_screen", switchNewEntity.switchFullScreenAdOther);
                            AppSettings.setIntPrefValue("sp_key_switch_other_clean_full_screen_ad_times", switchNewEntity.timesFullScreenAdOther);
                            AppSettings.setStringPrefIfNotEmpty("sp_key_other_clean_full_screen_ad_deep_link", switchNewEntity.deepLinkFullScreenAdOther);
                            AppSettings.setIntPrefValue("sp_key_other_clean_full_screen_ad_interval_day", switchNewEntity.intervalFullScreenAdOther);


                            // Home page screen ad has a switch, times limit and interval but no
                            // deep link.
                            AppSettings.setIntPref("key_switch_home_screen_ad_screen", switchNewEntity.switchHomePageScreenAd);
                            AppSettings.setIntPrefValue("key_switch_home_screen_ad_times", switchNewEntity.timesHomePageScreenAd);
                            AppSettings.setIntPrefValue("key_home_screen_ad_interval_day", switchNewEntity.intervalHomePageScreenAd);


                            AppSettings.setIntPref("key_home_pause_screen_video_ad_switch", switchNewEntity.switchStayVideoAd);
                            // The pause time goes to HomePauseScreenAd.setPauseTime rather than a
                            // keyed preference; the slot's other settings stay in AppSettings.
                            HomePauseScreenAd.setPauseTime(switchNewEntity.stayVideoAdSeconds);
                            AppSettings.setIntPrefValue("key_home_pause_screen_video_ad_times_limit", switchNewEntity.stayVideoAdTimes);
                            AppSettings.setIntPrefValue("key_home_pause_screen_video_ad_interval_day", switchNewEntity.stayVideoAdActiveDay);
                            AppSettings.setStringPrefIfNotEmpty("key_home_pause_screen_video_ad_deep_link", switchNewEntity.stayVideoAdDeeplinkUrl);

                            //通知栏相关
                            AppSettings.setCleanNotifyShowGap(switchNewEntity.cleanNotifyShowGap);
                            // These notification values are passed on as received, with no unit
                            // scaling, unlike the wait times above that are multiplied by 1000.
                            AppSettings.setCleanNotifyFinishGap(switchNewEntity.cleanNotifyFinishGap);
                            AppSettings.setCleanNotifyMinSize(switchNewEntity.cleanNotifyMinSize);
                            // 自动扫描
                            AppSettings.setCleanInBgIntervalHours(switchNewEntity.hoursAutoScan);
                            //充电保护相关
                            AppSettings.setChargingProtectionCloudSwitch(switchNewEntity.switchChargingOp);
                            // Charging protection: cloud switch and active days through typed
                            // setters, then its native, full-screen and full-screen video ad slots
                            // through keyed preferences.
                            AppSettings.setChargingProtectionIntervalDay(switchNewEntity.activeDaysChargingOp);

                            //充电保护-自渲染广告开关
                            AppSettings.setIntPref("key_switch_charging_protection_ne_ad", switchNewEntity.switchWmAdChargingOp);
                            //充电保护-全屏广告开关
                            AppSettings.setIntPref("sp_key_switch_charging_protection_full_screen_ad_screen", switchNewEntity.switchFullScreenAdChargingOp);
                            // Full-screen ad under charging protection; its switch key ends in
                            // _ad_screen like the other full-screen switches.
                            AppSettings.setIntPrefValue("sp_key_switch_charging_protection_full_screen_ad_times", switchNewEntity.timesFullScreenAdChargingOp);
                            AppSettings.setStringPrefIfNotEmpty("sp_key_charging_protection_full_screen_ad_deep_link", switchNewEntity.deepLinkFullScreenAdChargingOp);
                            AppSettings.setIntPrefValue("sp_key_charging_protection_full_screen_ad_interval_day", switchNewEntity.intervalFullScreenAdChargingOp);
                            //充电保护-全屏视频广告
                            AppSettings.setIntPref("sp_key_switch_charging_protection_full_screen_video_ad_screen", switchNewEntity.switchFullScreenVideoAd);
                            // This video slot reads the switchFullScreenVideoAd group of fields,
                            // whose names carry no charging-protection suffix.
                            AppSettings.setIntPrefValue("sp_key_switch_charging_protection_full_screen_video_ad_times", switchNewEntity.timesFullScreenVideoAd);
                            AppSettings.setStringPrefIfNotEmpty("sp_key_charging_protection_full_screen_video_ad_deep_link", switchNewEntity.deepLinkFullScreenVideoAd);
                            AppSettings.setIntPrefValue("sp_key_charging_protection_full_screen_video_ad_interval_day", switchNewEntity.intervalFullScreenVideoAd);


                            //通知清理推荐开关
                            AppSettings.setNotificationCleanRecommendSwitch(switchNewEntity.switchNotificationCleanRecommend);
                            //自动清理推荐开关
                            AppSettings.setAutoCleanRecommendSwitch(switchNewEntity.switchAutoCleanRecommend);
                            //卸载界面挽留相关
                            AppSettings.setIntPref("sp_uninstall_switch_wm_ad_pop_switch", switchNewEntity.uninstallSwitchWmAdPop);
                            // Uninstall pop-ups: the new-ad pop switch is a keyed int, the clean
                            // pop switch a typed setter.
                            AppSettings.setClearUninstallShowCloudSwitch(switchNewEntity.uninstallSwitchCleanPop);


                            //垃圾扫描阈值控制
                            AppSettings.setCleanWechatTipSize(switchNewEntity.cleanWechatTipSize);
                            // Size thresholds for scan tips and for the detain prompts are stored
                            // as sent.
                            AppSettings.setCleanApkTipSize(switchNewEntity.cleanApkTipSize);
                            //退出应用挽留阈值控制
                            AppSettings.setQuitAppDetainSize(switchNewEntity.quitAppDetainSize);
                            //清理完成挽留阈值控制
                            AppSettings.setCleanResultDetainSize(switchNewEntity.cleanResultDetainSize);


                            // Daemon switch, notification time and interval, and the two
                            // notification-clean options are passed through unchanged.
                            AppSettings.setDaemonRemoteSwitch(switchNewEntity.processAlive);
                            AppSettings.setNotificationTime(switchNewEntity.notificationTime);
                            AppSettings.setNotificationInterval(switchNewEntity.notificationInterval);

                            AppSettings.setNotificationCleanBackOp(switchNewEntity.notificationCleanBackOP);
                            AppSettings.setNotificationCleanNotificationOp(switchNewEntity.notificationCleanNotificationOP);

                            // Home detain pop-up switches are kept by HomeDetainPrefs, not
                            // AppSettings.
                            HomeDetainPrefs.setSwitch(switchNewEntity.homepageSwitchFuncPopUp);
                            HomeDetainPrefs.setNeAdSwitch(switchNewEntity.homepageSwitchAdPopUp);

                            // Lock screen display, active days and toast switch go to
                            // LockScreenSettings; the lock screen ad slots that follow stay in
                            // AppSettings.
                            LockScreenSettings.setCloudSwitch(switchNewEntity.lockScreenSwitchDisplay);
                            LockScreenSettings.setIntervalDay(switchNewEntity.lockScreenActiveDays);
                            LockScreenSettings.setTipSwitch(switchNewEntity.lockScreenSwitchToast);
                            //通知锁屏  自渲染广告开关
                            AppSettings.setIntPref("key_switch_lock_screen_ne_ad", switchNewEntity.lockScreenSwitchAdBanner);
                            //通知锁屏  全屏广告开关
                            AppSettings.setIntPref("sp_key_switch_lock_full_screen_ad_screen", switchNewEntity.lockScreenSwitchAdFull);
                            // Times, interval and deep link that belong to the lock screen
                            // full-screen switch written just above.
                            AppSettings.setIntPrefValue("sp_key_switch_lock_full_screen_ad_times", switchNewEntity.lockScreenAdFullDisplayTimes);
                            AppSettings.setIntPrefValue("sp_key_lock_full_screen_ad_interval_day", switchNewEntity.lockScreenAdFullActiveDays);
                            AppSettings.setStringPrefIfNotEmpty("sp_key_lock_full_screen_ad_deep_link", switchNewEntity.lockScreenAdFullDeepLink);



                            // Remaining values are spread over AppSettings and CleanRamPrefs, each
                            // passed as received.
                            AppSettings.setBrandPicUrl(switchNewEntity.brandPicUrl);
                            AppSettings.setAppListVideoEnabled(switchNewEntity.enableAppListVideo);
                            AppSettings.setIntPref("key_switch_camouflage_lock_full_screen_video_ad", switchNewEntity.switchAppDisguiseVideoAd);
                            AppSettings.setStringPrefIfNotEmpty("key_deeplink_camouflage_lock_full_screen_video_ad", switchNewEntity.deepLinkAppDisguiseVideoAd);
                            CleanRamPrefs.setCleanRamIntervalMinute(switchNewEntity.intervalCleanRam);
                            AppSettings.setTyApmSwitch(switchNewEntity.switchApm);
                        }


                        // Scan paths are applied whenever the entity is present, even if the
                        // switch list was null; getCleanRootPath is read again for each field, so
                        // both lists come from whatever it returns at each call.
                        if (entity.getCleanRootPath() != null) {
                            PicUtils.setWechatPicScanPaths(entity.getCleanRootPath().wxPicturePaths);
                            PicUtils.setScreenshotScanPaths(entity.getCleanRootPath().screenShotsPicturesPaths);
                        }
                    }
                }
            }
        });
    }
}
