/*
 * Presents a cleanup result screen that launches itself only when auto clean is switched on,
 * today's launch count is under its limit, no copy is running, no app screen is listed in the
 * foreground and the last clean finished more than six hours ago. On create it counts this launch
 * in a per-day record, plays the clean animation and loads an ad. When the animation starts, it
 * either shows the size the user already selected or starts a clean itself and shows a random
 * size. When the animation ends, it swaps to the finish layout and records the clean once through
 * onCleanFinished. Each button logs an event, then opens settings or a link, or simply closes the
 * screen.
 */
package com.zenretec.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.tencent.scan.JunkScanResult;
import com.cytaro.AutoCleanVideoAdConfig;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdConfigBase;
import com.zenretec.ui.ads.AdLoader;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.ui.dumpclean.DumpCleanHelper;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.util.AppForegroundHelper;
import com.zenretec.util.AppSettings;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.Profile;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Random;

public class AutoCleanActivity extends BaseActivity implements View.OnClickListener {
    private ImageView settingButton;                    // 设置按钮
    private LottieAnimationView cleanAnimView;          // 清理动画
    private FrameLayout adContainer;                    // 广告容器
    private SGTextView sizeText;
    private SGTextView unitText;
    private ImageView finishIcon;
    private View rootView;

    private TextView closeButton;
    private TextView cleanAgainButton;

    private RelativeLayout animLayout;
    private RelativeLayout finishLayout;

    /**
     * Size shown on screen and added to the clean totals; it is either the user's selected size or
     * a random figure from randomCleanSize.
     */
    private long cleanedSize;
    private ScanHelp.ScanObserver scanObserver = null;
    /**
     * True only when this screen started the clean itself; when false, onCleanFinished asks
     * ScanHelp to rescan.
     */
    private boolean ownsScan = false;
    /**
     * Guard that lets onCleanFinished run its body once, even though the scan observer and the
     * animation end may both call it.
     */
    private boolean cleanRecorded = false;
    /**
     * Daily launch limit, read with a default of 1; a value of 0 turns the limit off.
     */
    public static final String KEY_AD_TIMES = "key_switch_auto_clean_ad_times";      //影响广告展示次数
    /**
     * Stored as a millis time and a count joined by a comma, such as a millis value followed by ,2
     * after two launches that day.
     */
    public static final String KEY_AD_SHOW_TIMES = "key_switch_auto_clean_ad_show_times";    //记录广告展现次数

    public static void launchIfNeeded(Context context) {
        if (context == null) {
            return;
        }

        if (!shouldShow()) {
            return;
        }

        // Skips launching while the helper lists any foreground screen.
        if (AppForegroundHelper.getForegroundList().size() > 0) {
            return;
        }

        StatisticSender.sendPropEventFull("show", "autoClean", "out", "condition");

        Intent intent = new Intent();
        intent.setClass(context, AutoCleanActivity.class);
        // NEW_TASK is needed because the caller may pass a non-Activity context such as a service
        // or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean shouldShow() {
        if (!AppSettings.isAutoCleanLocalSwitch()) {
            return false;
        }

        if (reachedShowLimit()) {
            return false;
        }

        if (isRunning()) {
            return false;
        }

        long lastCleanTime = AppSettings.getCleanFinishTime();
        long now = System.currentTimeMillis();
        // Six hours is 21,600,000 ms; the absolute difference means a recorded time ahead of the
        // clock also counts by its distance.
        if (Math.abs(now - lastCleanTime) > 6 * 60 * 60 * 1000) {
            return true;
        }

        return false;
    }

    private static boolean reachedShowLimit() {
        try {
            // 广告展示的限制规则
            String record = AppSettings.getSizePair(KEY_AD_SHOW_TIMES);
            // A missing record, a malformed one or any parse exception all count as under the
            // limit.
            if (!TextUtils.isEmpty(record)) {
                String pairs[] = record.split(",");
                if (pairs != null && pairs.length == 2) {
                    long time = Long.parseLong(pairs[0]);
                    if (CleanTimeChecker.isToday(time)) {
                        // 是一天
                        int showtimes = Integer.parseInt(pairs[1]);
                        int adLimitTimes = AppSettings.getIntPref(KEY_AD_TIMES, 1);
                        // With the default limit of 1 and a record of today with count 1, this
                        // returns true, so the screen opens once per day.
                        if (adLimitTimes != 0 && showtimes >= adLimitTimes) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // nothing todo.
        }

        return false;
    }

    public static boolean isRunning() {
        // Checks the tracker's started activities so that a second copy is not launched while one
        // is already up.
        List<Activity> activityList = AppActivityTracker.getInstance().getStartedActivities();
        if (CollectionUtils.isEmpty(activityList)) {
            return false;
        }

        for (Activity activity : activityList) {
            if (activity instanceof AutoCleanActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean);

        setFinishOnTouchOutside(true);
        // Must run first, because the listeners, the animation callbacks and the ad loader all use
        // the fields it sets.
        bindViews();
        // Counted before anything else, so the launch counts toward today's limit even if the
        // animation or the ad fails later.
        recordAdShow();
        bindListeners();

        playCleanAnimation();
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticSender.sendPropEventBasic("show", "autoClean", "out");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the observer from the ScanHelp singleton so that later scan changes do not call
        // into this destroyed screen.
        if (scanObserver != null) {
            ScanHelp.getInstance().removeObserver(scanObserver);
            scanObserver = null;
        }
        if (cleanAnimView != null) {
            // 此处是为了防止动画一直在运行.
            cleanAnimView.cancelAnimation();
        }

        if (finishIcon != null) {
            finishIcon.clearAnimation();
        }
    }

    private void bindViews() {
        rootView = findViewById(R.id.root_view);
        settingButton = (ImageView) findViewById(R.id.iv_auto_clean_setting);
        sizeText = (SGTextView) findViewById(R.id.tv_size);
        unitText = (SGTextView) findViewById(R.id.tv_unit);
        finishIcon = (ImageView) findViewById(R.id.iv_clean_finish);
        cleanAnimView = (LottieAnimationView) findViewById(R.id.lottie_anim_view);
        adContainer = (FrameLayout) findViewById(R.id.auto_clean_ad_layout);
        closeButton = (TextView) findViewById(R.id.tv_close);
        cleanAgainButton = (TextView) findViewById(R.id.tv_clean_again);
        animLayout = (RelativeLayout) findViewById(R.id.auto_clean_anim_layout);
        // The animation layout starts visible and the finish layout starts hidden; onAnimationEnd
        // swaps them.
        animLayout.setVisibility(View.VISIBLE);
        finishLayout = (RelativeLayout) findViewById(R.id.auto_clean_finish_layout);
        finishLayout.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width is 86% of the screen: 1080 px gives 928, because the int cast truncates 928.8.
            params.width = (int) (ScreenUtil.getScreenWidth() * 0.86f);
            rootView.setLayoutParams(params);
        }
    }

    private void bindListeners() {
        settingButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cleanAgainButton.setOnClickListener(this);
    }

    private void playCleanAnimation() {
        if (cleanAnimView != null) {
            cleanAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Callbacks can arrive after the screen has started closing; they then do
                    // nothing.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    if (cleanAnimView != null) {
                        cleanAnimView.setVisibility(View.VISIBLE);
                    }

                    // 开始的时候，计算清理的大小
                    cleanedSize = ScanHelp.getInstance().getSelectedSize();
                    // A nonzero selected size means a scan already picked items: that size is
                    // shown, no clean is started and ownsScan stays false.
                    if (0 != cleanedSize) {
                        showCleanedSize(cleanedSize);
                        return;
                    }

                    ownsScan = true;
                    // With no selection, a random size is shown while this screen starts the clean
                    // and listens for data changes.
                    cleanedSize = randomCleanSize();
                    final ScanHelp helper = ScanHelp.getInstance();
                    scanObserver = new ScanHelp.ScanObserver() {
                        @Override
                        public void onDataChange() {
                            // Both this observer and onAnimationEnd call onCleanFinished; it
                            // records the clean once.
                            if (helper.isCleaning()) {
                                onCleanFinished();
                            }
                        }
                    };
                    helper.addObserver(scanObserver);
                    DumpCleanHelper.startClean(helper);
                    // The random size is displayed right after the clean starts, without waiting
                    // for real results.
                    showCleanedSize(cleanedSize);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    animLayout.setVisibility(View.GONE);
                    // The observer is removed before onCleanFinished, so a later data change
                    // cannot call into this screen.
                    if (scanObserver != null) {
                        ScanHelp.getInstance().removeObserver(scanObserver);
                        scanObserver = null;
                    }
                    finishLayout.setVisibility(View.VISIBLE);
                    // Grows the finish icon from zero to full size around its center over 500 ms;
                    // fill-after keeps it at full size once done.
                    Animation zoomOutAnim = new ScaleAnimation(0f, 1f, 0f, 1f,
                            Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    zoomOutAnim.setDuration(500);
                    zoomOutAnim.setFillAfter(true);
                    finishIcon.startAnimation(zoomOutAnim);

                    // Records the clean if the observer has not already; the cleanRecorded flag
                    // makes any second call do nothing.
                    onCleanFinished();
                }
            });
            cleanAnimView.playAnimation();
        }
    }

    private void recordAdShow() {
        try {
            // 广告展示的限制规则
            String record = AppSettings.getSizePair(KEY_AD_SHOW_TIMES);
            if (!TextUtils.isEmpty(record)) {
                String pairs[] = record.split(",");
                if (pairs != null && pairs.length == 2) {
                    long time = Long.parseLong(pairs[0]);
                    if (CleanTimeChecker.isToday(time)) {
                        // 是一天
                        int showtimes = Integer.parseInt(pairs[1]);
                        // On the same day, the stored time stays the first launch of the day and
                        // only the count goes up, for example from 2 to 3.
                        showtimes++;
                        // 累计当天展示次数
                        AppSettings.setStringPref(KEY_AD_SHOW_TIMES, time + "," + showtimes);
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // nothing todo.
        }

        // 如果是新的一天
        // 不是同一天的，则更新保存新的时间和次数
        AppSettings.setStringPref(KEY_AD_SHOW_TIMES, System.currentTimeMillis() + "," + 1);
    }

    private int randomCleanSize() {
        Random random = new Random();
        // 随机生成清理大小
        return (10 + random.nextInt(20) * 11) * 1024 + (30 + random.nextInt(100) * 71);
    }

    private void onCleanFinished() {
        if (cleanRecorded) {
            return;
        }
        cleanRecorded = true;
        ScanHelp scanHelp = ScanHelp.getInstance();
        List groups = scanHelp == null ? null : scanHelp.getSelectedGroups();
        if (scanHelp == null) {
            return;
        }
        if (!ownsScan) {
            scanHelp.rescan();
        }

        AppDataCenter dataCenter = AppDataCenter.getInstance(AppActivityTracker.getContext());
        // The groups are copied into a new list before resetJunkResult runs below, so the stored
        // result keeps them after ScanHelp is reset.
        dataCenter.setScanner(new JunkScanResult(new ArrayList<>(groups), cleanedSize));
        CleanSettings.addCleanSize(this, cleanedSize);             // 累计清理的大小
        // This finish time feeds the six-hour check in shouldShow, so the next automatic launch
        // waits at least six hours.
        AppSettings.recordCleanFinishTime(); //更新清理完成的时间
        scanHelp.resetJunkResult();
        BackgroundDoSomethingService.startCleaning(AppActivityTracker.getContext(), "", "");
    }

    private void showCleanedSize(long cleanedSize) {
        String[] size = SizeFormatter.splitSizeParts(cleanedSize);
        // Expects a number part and a unit part; any other shape leaves both texts unchanged.
        if (size == null || size.length != 2) {
            return;
        }
        unitText.setText(size[1]);
        float fSize = 0f;
        try {
            // If the number part does not parse, the unit is already shown but the number text is
            // left as it was.
            fSize = Float.parseFloat(size[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Counts the number up from 0 over one second, slowing toward the end, formatted to one
        // decimal, for example ending at 12.5.
        ValueAnimator animator = ValueAnimator.ofFloat(0, fSize);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            // Update frames that arrive after the screen starts closing are skipped.
            if (isFinishing() || isDestroyed() || valueAnimator == null || valueAnimator.getAnimatedValue() == null) {
                return;
            }
            Float value = (Float) valueAnimator.getAnimatedValue();
            sizeText.setText(new Formatter().format("%.1f", value).toString());
        });
        animator.start();
    }

    private void loadBannerAd() {
        if (adContainer != null) {
            String adTypeFromPrefs = "";
            AutoCleanVideoAdConfig adConfig = new AutoCleanVideoAdConfig();
            // The ad type is "video" when the auto-clean video config is enabled; otherwise an
            // empty string is passed to the loader.
            if (adConfig.isEnabled()) {
                adTypeFromPrefs = "video";
            }
            AdLoader.loadAd(adContainer, this, "autoCleanDialog", adTypeFromPrefs, new AdLoader.AdCallback() {
                @Override
                public void onAdShown(FrameLayout adRootView, AdConfigBase adConfig) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                        // Adds 6dp of padding on all sides once an ad is in the container.
                        int padding = (int) getResources().getDimension(R.dimen.default_6dp);
                        adContainer.setPadding(padding, padding, padding, padding);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    StatisticSender.sendPropEventFull("show", "autoClean", "out", "bannerAD");
                }

                @Override
                public void onAdFailed() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    if (adContainer != null) {
                        // INVISIBLE keeps the container's space in the layout, so the window size
                        // does not change when no ad arrives.
                        adContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAdClicked(boolean isStaticSupport) {
                    super.onAdClicked(isStaticSupport);
                    StatisticSender.sendPropEventFull("click", "autoClean", "out", "bannerAD");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each button logs a click under its own label and then closes this screen.
        if (v == closeButton) {
            StatisticSender.sendPropEventFull("click", "autoClean", "out", "close");
            finish();
        } else if (v == settingButton) {
            StatisticSender.sendPropEventFull("click", "autoClean", "out", "setting");
            // Settings is started before finish, so it opens as this screen closes.
            startActivity(new Intent(this, AutoCleanSettingActivity.class));
            finish();
        } else if (v == cleanAgainButton) {
            StatisticSender.sendPropEventFull("click", "autoClean", "out", "app");
            String deeplink = Profile.DEEP_LINK_PREFIX;
            openUri(deeplink);
            finish();
        }
    }

    private void openUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        try {
            // Parses the link as an intent URI, then adds BROWSABLE so it resolves only to
            // activities that accept browser-style links, and adds NEW_TASK before starting; parse
            // errors or a missing target activity are caught and printed.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly through the overridden finish, so its cleanup runs.
        finish();
    }

    @Override
    public void finish() {
        ScanHelp scanHelp = ScanHelp.getInstance();
        // If ScanHelp is still scanning when the screen closes, rescan is called first.
        if (scanHelp != null && scanHelp.isScanning()) {
            scanHelp.rescan();
        }

        if (cleanAnimView != null) {
            // 此处是为了防止动画一直在运行.
            cleanAnimView.cancelAnimation();
        }

        if (finishIcon != null) {
            finishIcon.clearAnimation();
        }

        // super.finish runs last, after the animations are stopped.
        super.finish();
    }
}
