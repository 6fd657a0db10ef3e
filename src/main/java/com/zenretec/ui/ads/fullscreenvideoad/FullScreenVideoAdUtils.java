/*
 * Maps a clean type and placement string to one of the full-screen ad slot classes and shows it
 * through a single app-wide instance. showAd stores the ad as currentAd, registers one shared
 * FullScreenVideoAdListener and opens the ad's deep link. That listener then sends show, click and
 * close statistics for currentAd and clears it on close or error. While currentAd is set, further
 * showAd calls are refused and their own status listener receives onAdClose at once.
 */
package com.zenretec.ui.ads.fullscreenvideoad;

import android.text.TextUtils;
import android.util.Log;

import com.we.protocal.fullscreen.FullScreenVideoAd;
import com.we.protocal.fullscreen.FullScreenVideoAdListener;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.IntentUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 全屏视频广告工具类
 * 包括广告创建，开关检测，监听等功能
 */
public class FullScreenVideoAdUtils {

    private static final String TAG = "FullScreenVideoAd";
    public static final int CLEAN_TYPE_CLEAN = 0;       //清理完成页
    public static final int CLEAN_TYPE_OTHER = 1;
    public static final int CLEAN_TYPE_LOCK = 2;        //锁屏相关

    /**
     * Marks ints meant to be CLEAN_TYPE_CLEAN, CLEAN_TYPE_OTHER or CLEAN_TYPE_LOCK; with source
     * retention and no members it checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER, ElementType.TYPE})
    public @interface CleanType {

    }

    private FullScreenVideoAdUtils() {
    }

    /**
     * The holder class is loaded, and INSTANCE built, only on the first getInstance call; JVM
     * class initialization makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        public static final FullScreenVideoAdUtils INSTANCE = new FullScreenVideoAdUtils();
    }

    public static FullScreenVideoAdUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据{@link CleanType}和placement创建广告对象，参数传递错误则返回空
     */
    public static BaseFullScreenAd createAd(@CleanType int type, String placement) {
        // Returns null for an unmatched type or placement; on a match, the requested placement
        // string is also passed to setPlacement on the new ad.
        BaseFullScreenAd ad = createAdByType(type, placement);
        if (ad != null) {
            ad.setPlacement(placement);
        }
        return ad;
    }

    private static BaseFullScreenAd createAdByType(@CleanType int type, String placement) {
        BaseFullScreenAd ad = null;
        switch (type) {
            case CLEAN_TYPE_CLEAN:
                // A null or empty placement leaves ad null, and returning here avoids a switch on
                // a null String, which would throw.
                if (TextUtils.isEmpty(placement)) {
                    break;
                }
                // Example: type 0 with "speedUp" gives an OtherCleanOverAd, with "clean" a
                // CleanOverAd and with "pop-up" a HomePauseScreenAd; unknown names fall to default
                // and return null.
                switch (placement) {
                    case "clean":
                        ad = new CleanOverAd();
                        break;
                    case "appClean":
                    case "speedUp":
                    case "videoClean":
                    case "coolClean":
                    case "powerClean":
                    case "notificationClean":
                    case "picClean":
                    case "virus":
                        ad = new OtherCleanOverAd();
                        break;
                    case "pop-up":
                        ad = new HomePauseScreenAd();
                        break;
                    default:
                        break;
                }
                break;
            case CLEAN_TYPE_LOCK:
                // No empty check comes before this switch, so a null placement throws
                // NullPointerException; CLEAN_TYPE_OTHER and any other type reach the outer
                // default and give null.
                switch (placement) {
                    case "applock":
                        ad = new CamouflageLockAd();
                        break;
                    case "charging":
                        ad = new ChargingProtectionAd();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return ad;
    }

    /**
     * 显示广告，会先检测是否有广告可用，再检测广告位是否正在展示广告
     */
    public void showAd(BaseFullScreenAd ad) {
        if (ad == null) {
            return;
        }
        /*广告可用且没有正在展示广告：展示广告*/
        if (ad.isAvailable() && !hasCurrentAd()) {
            // currentAd is set before the listener is registered, so callbacks arriving after the
            // deep link opens find the ad to report on.
            currentAd = ad;
            registerListener();
            // On success the show count is updated; on failure the caller hears onAdClose, its
            // listener is cleared and currentAd is reset so the next showAd is not blocked.
            if (IntentUtils.openUri(AppActivityTracker.getContext(), currentAd.getAdDeepLink())) {
                //打开深度链接成功，则统计
                currentAd.updateScreenShowTimes();
            } else {
                if (currentAd.getStatusListener() != null) {
                    currentAd.getStatusListener().onAdClose();
                }
                currentAd.setStatusListener(null);
                currentAd = null;
            }
        } else {
            //无广告可用：调用外部监听的onAdClose
            if (ad.getStatusListener() != null) {
                ad.getStatusListener().onAdClose();
            }
        }
    }

    private FullScreenVideoAdListener adListener;

    // 全屏广告回调监听
    private void registerListener() {
        // The listener is created once and reused; every showAd that gets this far registers the
        // same instance again with FullScreenVideoAd.
        if (adListener == null) {
            adListener = new FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.d(TAG, "onError: " + i + "   " + s);
                    // Clears currentAd so later showAd calls are not blocked, but the ad's status
                    // listener is not called on this path.
                    currentAd = null;
                }

                @Override
                public void onVideoShow() {
                    Log.d(TAG, "onVideoShow");
                    //广告显示成功，之后统计
                    if (currentAd != null) {
                        StatisticSender.sendPropEvent(currentAd.getShowEvent());
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "onVideoComplete");
                }

                @Override
                public void onSkipVideo() {
                    Log.d(TAG, "onSkipVideo");
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick");
                    //统计广告点击
                    if (currentAd != null) {
                        StatisticSender.sendPropEvent(currentAd.getClickEvent());
                    }
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "onAdClose");
                    //广告关闭后：调用外部监听的onAdClose
                    if (currentAd != null) {
                        StatisticSender.sendPropEvent(currentAd.createCloseEvent());
                    }
                    if (currentAd != null && currentAd.getStatusListener() != null) {
                        currentAd.getStatusListener().onAdClose();
                    }
                    currentAd = null;
                }
            };
        }
        FullScreenVideoAd.registerFullScreenAdListener(adListener);
    }

    /**
     * Removes the shared listener and drops the reference, so the next registerListener builds a
     * new one.
     */
    private void unregisterListener() {
        if (adListener != null) {
            FullScreenVideoAd.unRegisterFullScreenAdListener(adListener);
            adListener = null;
        }
    }

    private BaseFullScreenAd currentAd;

    private boolean hasCurrentAd() {
        return currentAd != null;
    }

    /**
     * 返回广告开关是否打开
     */
    public static boolean canShowAd(@CleanType int type, String placement) {
        // Checks only canShowSwitchOn on a fresh instance, not the interval or show-count rules
        // used by showAd; an unmatched type or placement returns false.
        BaseFullScreenAd ad = createAdByType(type, placement);
        if (ad != null) {
            return ad.canShowSwitchOn();
        }
        return false;
    }
}
