/*
 * Each call walks the same path: the position (and optional type) picks a config, the config's
 * gate and the container and activity are checked, and one feed ad is requested from AdTaskModel.
 * The result is handled on the main thread through runOnMain, where the first DataEntity is bound
 * into a fresh NewsNativeAdView inside the container. Every no-ad path goes through notifyEmpty,
 * so callers always see onAdEmpty then onAdFailed together. The only state shared between calls is
 * the main-thread Handler.
 */
package com.zenretec.ui.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytaro.AutoCleanAdConfig;
import com.cytaro.AutoCleanVideoAdConfig;
import com.cytaro.ChargingProtectionAdConfig;
import com.cytaro.CleanAdConfig;
import com.cytaro.CleanBottomVideoAdConfig;
import com.cytaro.CleanMainTopAdConfig;
import com.cytaro.CleanMainTopVideoAdConfig;
import com.cytaro.CleanOverAdConfig;
import com.cytaro.DeepCleanOverAdConfig;
import com.cytaro.HomeDetainDialogAdConfig;
import com.cytaro.OtherCleanOverAdConfig;
import com.cytaro.PhoneSpaceAdConfig;
import com.cytaro.UninstallWmAdConfig;
import com.we.bean.DataEntity;
import com.we.bean.FeedAdRequestParams;
import com.we.interfaces.DataLoadListener;
import com.we.model.AdTaskModel;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.ads.widget.NewsNativeAdView;

import java.util.List;

/**
 * Loads the banner / native ad of a position into a container: picks the position's config,
 * checks its gate, asks the ad SDK for a feed ad and shows the first one as a native card.
 * The callback hears success as onAdLoaded and onAdShown, and no ad as onAdEmpty and onAdFailed.
 */
public class AdLoader {

    /**
     * Bound to the main looper so that SDK callbacks arriving on another thread can be posted back
     * before any view is touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Callback of a load; every method is optional.
     */
    public static class AdCallback {
        /**
         * Fired right after bindData and just before onAdShown, with the container that now holds
         * the ad view.
         */
        public void onAdLoaded(FrameLayout adLayout, AdConfigBase adConfig) {
        }

        public void onAdShown(FrameLayout adLayout, AdConfigBase adConfig) {
        }

        /**
         * Never fired alone: notifyEmpty always follows it with onAdFailed.
         */
        public void onAdEmpty() {
        }

        public void onAdFailed() {
        }

        /**
         * This loader only ever passes false.
         */
        public void onAdClicked(boolean isStaticSupport) {
        }

        public void onAdClosed() {
        }
    }

    /**
     * Passes an empty adType, so createConfig falls back to each position's non-video config.
     */
    public static void loadAd(FrameLayout container, Activity activity, String position, AdCallback callback) {
        loadAd(container, activity, position, "", callback);
    }

    /**
     * @param adType "video" picks the position's video config where it has one.
     */
    public static void loadAd(final FrameLayout container, Activity activity, String position, String adType,
                              AdCallback callback) {
        // A null callback becomes a no-op instance, so no later step needs a null check.
        final AdCallback cb = callback != null ? callback : new AdCallback();
        final AdConfigBase config = createConfig(position, adType);
        // On this early exit, notifyEmpty runs synchronously on the caller's thread. Results that
        // come after the request are posted to the main thread instead.
        if (container == null || activity == null || activity.isFinishing() || config == null || !config.canShow()) {
            notifyEmpty(cb);
            return;
        }
        config.setType(position);
        final NewsNativeAdView adView = new NewsNativeAdView(activity);
        // The cast requires every config from createConfig to be an AdConfig. Any other
        // AdConfigBase would throw ClassCastException here.
        FeedAdRequestParams params = new FeedAdRequestParams.Builder()
                .setSubSenseIds(((AdConfig) config).getAdId())
                .setCategory("lock")
                .setPage(1)
                .setAdShowType(1)
                .build();
        // Both the success and the failure branch re-enter through runOnMain, because the listener
        // may be called off the main thread.
        AdTaskModel.getAd(activity, params, new DataLoadListener() {
            @Override
            public void onSuccess(final Object result) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A result that is not a List, or that holds no DataEntity, is reported
                        // the same way as a failure.
                        DataEntity entity = firstEntity(result);
                        if (entity == null) {
                            notifyEmpty(cb);
                            return;
                        }
                        // Exposure is ignored, and a click is forwarded as onAdClicked(false).
                        adView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
                            @Override
                            public void onExposure(DataEntity dataEntity) {
                            }

                            @Override
                            public void onClick() {
                                cb.onAdClicked(false);
                            }
                        });
                        // Clearing the container first means a reload replaces the previous ad
                        // instead of stacking views.
                        container.removeAllViews();
                        container.addView(adView, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        adView.bindData(entity, true);
                        cb.onAdLoaded(container, config);
                        cb.onAdShown(container, config);
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyEmpty(cb);
                    }
                });
            }
        });
    }

    public static void reportShow(StatEvent event) {
        if (event != null) {
            StatisticSender.sendPropEvent(event);
        }
    }

    /**
     * Returns null for an empty or unknown position, and the caller reports that as empty. The
     * "video" type only matters for three positions. For example, ("cleanTab", "video") gives
     * CleanBottomVideoAdConfig, ("cleanTab", "") gives CleanAdConfig, and ("spaceTab", "video")
     * still gives PhoneSpaceAdConfig.
     */
    private static AdConfigBase createConfig(String position, String adType) {
        if (TextUtils.isEmpty(position)) {
            return null;
        }
        boolean video = "video".equals(adType);
        switch (position) {
            case "uninstall":
                return new UninstallWmAdConfig();
            case "autoCleanDialog":
                return video ? new AutoCleanVideoAdConfig() : new AutoCleanAdConfig();
            case "cleanTabTop":
                return video ? new CleanMainTopVideoAdConfig() : new CleanMainTopAdConfig();
            case "cleanTab":
                return video ? new CleanBottomVideoAdConfig() : new CleanAdConfig();
            case "pop-up":
                return new HomeDetainDialogAdConfig();
            case "spaceTab":
                return new PhoneSpaceAdConfig();
            case "speedUp":
                return new DeepCleanOverAdConfig();
            case "out":
                return new ChargingProtectionAdConfig();
            case "clean":
                return new CleanOverAdConfig();
            // These seven positions share one config class.
            case "virus":
            case "appClean":
            case "powerClean":
            case "notificationClean":
            case "coolClean":
            case "videoClean":
            case "picClean":
                return new OtherCleanOverAdConfig();
            default:
                return null;
        }
    }

    /**
     * Returns the first DataEntity in list order and skips items of any other type. An empty list
     * gives null.
     */
    private static DataEntity firstEntity(Object result) {
        if (!(result instanceof List)) {
            return null;
        }
        for (Object item : (List<?>) result) {
            if (item instanceof DataEntity) {
                return (DataEntity) item;
            }
        }
        return null;
    }

    private static void notifyEmpty(AdCallback cb) {
        cb.onAdEmpty();
        cb.onAdFailed();
    }

    /**
     * Running inline when already on the main thread keeps the callbacks in the same order without
     * an extra post.
     */
    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
