/*
 * Groups the start-up setup of statistics, Umeng analytics, crash reporting, permissions, fast-H5
 * and ad SDKs into static methods. initAppSdks is the gated entry: it does nothing until the
 * stored policy flag is true, then runs statistics, Umeng, the ad chain, the update helper, crash
 * reporting and a background CoreService start, in that order. Ad setup is asynchronous:
 * initMobAds registers every ad slot before MobileAds.init, whose success callback applies
 * AdSetting and sets sdkInitialized. Two static flags guard repeated work, sdkInitialized for the
 * ad chain and fastH5Initialized for fast-H5 setup.
 */
package com.zenretec.os;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.mobile2345.ads.MobileAds;
import com.mobile2345.anticheatsdk.AntiCheatClient;
import com.mobile2345.anticheatsdk.EventReporter;
import com.mobile2345.fasth5.FastWebViewCreator;
import com.planet.light2345.bigdatasdk.ReportSDKClient;
import com.cytaro.BackgroundExecutor;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.we.config.BusinessConfig;
import com.we.interfaces.SdkInitListener;
import com.we.protocal.MobAdConfigure;
import com.we.setting.AdSetting;
import com.we.ui.StandardTranslucentActivity;
import com.zenretec.library.http.HttpConfig;
import com.zenretec.library.ui.widget.BridgeWebView2;
import com.zenretec.library.util.AppContextHolder;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.home.AutoCleanActivity;
import com.zenretec.ui.lock.LockScreenMainActivity;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;
import com.zenretec.util.notificationmanage.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 第三方 SDK 集中初始化。
 */
public class AppInitializer {

    /** 广告 SDK 初始化成功后置位，防止 initThirdPartySdks 重复初始化 */
    private static volatile boolean sdkInitialized = false;

    /** FastH5 全局重复创建防护 */
    private static boolean fastH5Initialized = false;

    /* --------------------- 隐私弹窗展示过后才初始化 --------------------- */

    public static void initAppSdks(Application application) {
        // The flag defaults to false, so on a fresh install every SDK below is skipped; this
        // method has to be called again once the key is stored as true.
        boolean policyAgreed = PreferenceUtils.getBoolean("key_policy_dialog_shown", Boolean.valueOf(false));
        if (!policyAgreed) return;

        initStatistics(application);
        initUmeng(application);
        // Only starts ad SDK setup; its completion arrives later through the listener inside
        // initThirdPartySdks.
        initThirdPartySdks();
        UpdateUtils.getInstance();
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
        // Runs last, after statistics and crash reporting are set up; the service start itself is
        // posted to a background thread.
        startCoreServiceNotification(application);
    }

    /**
     * Public and callable on its own, and it does not check the policy flag that initAppSdks
     * checks.
     */
    public static void initThirdPartySdks() {
        // The flag is set only in onSuccess. After onFail, or before onSuccess runs, a later call
        // initializes again.
        if (sdkInitialized) return;

        // Runs before the flag can be set, so every call made while sdkInitialized is false
        // repeats this init as well; reports pass the same JSONObject to StatisticSender as a
        // self-defined event.
        AntiCheatClient.init(false, AppActivityTracker.getContext(), new EventReporter() {
            @Override public void onReport(JSONObject jsonObject) {
                StatisticSender.sendSelfDefinedEvent(jsonObject);
            }
        });

        // The flag is written from this SDK callback; being volatile lets a check on another
        // thread see the new value.
        initMobAds(AppActivityTracker.getContext(), new SdkInitListener() {
            @Override public void onSuccess() {
                setupAdSettings();
                setupAdSettings();
                sdkInitialized = true;
            }
            @Override public void onFail() {}
        });
    }

    /**
     * Registers splash, reward, interstitial and media ids plus channel settings, then calls
     * MobileAds.init last with the listener, so all registrations are in place when init runs.
     */
    private static void initMobAds(Context context, SdkInitListener listener) {
        // Live tasks are switched off only when the mob-ads setting is disabled, otherwise their
        // state is left as is; lock-screen news is switched off in every case.
        if (!AppSettings.isMobAdsSdkEnabled()) BusinessConfig.setLiveTaskState(false);
        BusinessConfig.setLockNewsState(false);
        MobAdConfigure.addSplashGdtAd("YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_AD_ID");
        MobAdConfigure.addSplashApiAd("YOUR_API_MEDIA_ID", "YOUR_API_SPLASH_AD_ID");
        MobAdConfigure.addSplashCsjAd("YOUR_CSJ_APP_ID", "YOUR_CSJ_SPLASH_AD_ID");
        MobAdConfigure.addKsMediaId(context, "YOUR_KS_APP_ID");
        MobAdConfigure.addRewardApiAd("YOUR_API_REWARD_AD_ID");
        MobAdConfigure.addRewardCsjAd("YOUR_CSJ_APP_ID", "YOUR_CSJ_REWARD_AD_ID");
        MobAdConfigure.addRewardGdtAd("YOUR_GDT_APP_ID", "YOUR_GDT_REWARD_AD_ID");
        MobAdConfigure.addRewardKsAd("YOUR_KS_APP_ID", "YOUR_KS_REWARD_AD_ID");
        BusinessConfig.setChannelId("shouzhu_qingli");
        // A fixed channel id is set just above, while Umeng and ReportSDKClient get the runtime
        // channel from AppContextHolder.
        BusinessConfig.setUmengChannel(AppContextHolder.getChannel());
        MobAdConfigure.addGdtMediaId(context, "YOUR_GDT_APP_ID");
        MobAdConfigure.addCsjMediaId(context, "YOUR_CSJ_APP_ID");
        MobAdConfigure.addInterstitialAdId("YOUR_API_INTERSTITIAL_AD_ID");
        ReportSDKClient.setAppChannel(AppContextHolder.getChannel());
        BusinessConfig.setFastH5Support(true);
        MobileAds.init(context, false, listener, false);
    }

    public static void initPermissions(Application application) {
        // A null application returns before any epermission call; otherwise the three calls run in
        // this order, the last one receiving the application.
        if (application == null) return;
        com.mobile2345.epermission.O00000o.O000000o(false);
        com.mobile2345.epermission.O00000o.O00000Oo(true);
        com.mobile2345.epermission.O00000o.O000000o(application);
    }

    public static void initFastWebView() {
        if (fastH5Initialized) return;
        // Set before the config is built, so if anything below throws, later calls still return
        // early and never retry.
        fastH5Initialized = true;
        // The builder chain takes the URL list from buildFastH5ConfigUrls and a creator that makes
        // each WebView a BridgeWebView2.
        com.mobile2345.fasth5.O00000o0 config = new com.mobile2345.fasth5.O00000o0.O000000o()
                .O000000o(false)
                .O000000o(buildFastH5ConfigUrls())
                .O00000Oo()
                .O00000Oo(12582912)
                .O000000o(0)
                .O000000o(new FastWebViewCreator() {
                    @Override public WebView create(Context context) {
                        return new BridgeWebView2(context);
                    }
                })
                .O000000o();
        // Uses AppActivityTracker's context here and inside buildFastH5ConfigUrls, so that context
        // must be available before this runs.
        com.mobile2345.fasth5.O00000Oo.O000000o(AppActivityTracker.getContext(), config);
    }

    public static void initStatistics(Application application) {
        WlbConfigure.setDebugEnable(false);
        WlbConfigure.setMainChannel(AppContextHolder.getChannel());
        WlbConfigure.setAppArriveIntervalHours(2);
        // The four activity classes go to WlbConfigure as a blacklist, and the set has to be
        // complete before WlbStatistic.init below.
        HashSet<Class<?>> hashSet = new HashSet<>();
        hashSet.add(StandardTranslucentActivity.class);
        hashSet.add(ChargingProtectionActivity.class);
        hashSet.add(LockScreenMainActivity.class);
        hashSet.add(AutoCleanActivity.class);
        WlbConfigure.setActivityBlackList(hashSet);
        WlbStatistic.init(application);
        // Checked after init; each call while channel lookup has failed records one
        // catchchannel_failure event.
        if (AppContextHolder.isChannelCatchFailed()) {
            StatisticSender.recordEvent("catchchannel_failure");
        }
    }

    public static void initUmeng(Context context) {
        // Uses the same runtime channel that is passed to the statistic and ad SDKs.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppContextHolder.getChannel(), 1, (String) null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    /**
     * The base template URL always comes first and any extra BusinessConfig URLs follow in their
     * order; for example one extra entry yields a two-element array. A null extra array, or a
     * ClassCastException while adding, leaves only the base URL.
     */
    private static String[] buildFastH5ConfigUrls() {
        ArrayList<String> list = new ArrayList<>();
        list.add(HttpConfig.getBaseUrl() + "/template/h5/clean/app-config.json");
        String[] extra = BusinessConfig.getFastH5ConfigUrl(AppActivityTracker.getContext());
        if (extra != null) {
            try { list.addAll(Arrays.asList(extra)); }
            catch (ClassCastException ignored) {}
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * initColors runs on the caller's thread; only the service start is posted to
     * BackgroundExecutor.
     */
    private static void startCoreServiceNotification(final Application application) {
        NotificationHelper.getInstance(AppActivityTracker.getContext()).initColors();
        BackgroundExecutor.execute(new Runnable() {
            @SuppressLint("NULL_DEREFERENCE")
            @Override public void run() {
                // Processes other than the main one that run this task return here without
                // starting CoreService.
                if (!ProcessUtil.isMainProcess()) return;
                try {
                    // The intent is built from the application but started through
                    // AppActivityTracker's context with action notification_info; any exception is
                    // printed and not rethrown.
                    Intent svc = new Intent(application, CoreService.class);
                    svc.setAction("notification_info");
                    AppActivityTracker.getContext().startService(svc);
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }

    /* --------------------- 广告配置 --------------------- */

    static void setupAdSettings() {
        // Package-private entry used by the ad success callback; it only forwards to
        // applyAdSettings.
        applyAdSettings();
    }

    private static void applyAdSettings() {
        // Any Throwable, Errors included, is swallowed, so a failure here does not stop onSuccess
        // from going on to set sdkInitialized.
        try {
            AdSetting.getInstance(AppActivityTracker.getContext()).getSettingBuilder()
                    .setSdkMainAdId("YOUR_SDK_MAIN_AD_ID")
                    .setSdkSubSenseIds("YOUR_SDK_SUB_SENSE_IDS")
                    .setCsjAppId("YOUR_CSJ_APP_ID")
                    .setSdkCsjAdId("YOUR_CSJ_AD_ID")
                    .setCsjLockAdId("YOUR_CSJ_AD_ID")
                    .setSdkGdtAdId("YOUR_GDT_AD_ID")
                    .setKsAdId("YOUR_KS_AD_ID")
                    .build();
        } catch (Throwable ignored) {}
    }

    private static void initPlaceholder(Context context) {}
}
