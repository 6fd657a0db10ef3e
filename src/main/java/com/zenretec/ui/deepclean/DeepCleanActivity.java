/*
 * Shows the result screen after a speed-up: a score taken from the launching intent, three
 * follow-up tasks (junk cleaning, wechat cleaning, notification permission) and two ad slots.
 * onCreate reads the score and then builds everything in supportsImmersive. There, refreshStatus
 * marks tasks as done from stored cleaning times and the system notification setting, and one of
 * four layouts is chosen. Starting a task leaves the activity; onPause sets resumePending, so the
 * next onResume calls refreshStatus again and animates the score up. The new score is then posted
 * on EventBus. Each task's done flag is only ever set to true, never back to false.
 */
package com.zenretec.ui.deepclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytaro.AppUtils;
import com.cytaro.SizeHolder;
import com.we.bean.DataEntity;
import com.we.model.AdTaskModel;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdConfigBase;
import com.zenretec.ui.ads.AdLoader;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.DumpCleanHelper;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.component.ToolRecommendAutoAndNotificationView;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.manage.accelerationball.NumberAnimTextView;
import com.zenretec.ui.widget.FixedRatioImageView;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.ActivityUtils2;
import com.zenretec.util.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class DeepCleanActivity extends ImmersiveActivity implements View.OnClickListener {

    public static final String EXTRA_SCORE = "score";

    /** 上滑动画位移距离 */
    private static final float SLIDE_DISTANCE = DensityUtil.dp2px(50.0F);

    /**
     * Starts as the intent value; it changes only in refreshOnResume, which never lowers it.
     */
    private int score;
    private boolean rubbishCleaned;
    private boolean wechatCleaned;
    /**
     * Set by onPause and cleared by onResume, so the status is refreshed only when the user comes
     * back, not on the first resume.
     */
    private boolean resumePending;

    private boolean notificationEnabled;

    private FixedRatioImageView headBg;
    private NumberAnimTextView percentText;

    private CapsuleButton cleanRubbishButton;
    private ImageView cleanRubbishDone;
    private TextView rubbishDescText;
    private CapsuleButton cleanWechatButton;
    private ImageView cleanWechatDone;
    private CapsuleButton notificationButton;
    private ImageView notificationDone;
    private LinearLayout needCleanLayout;

    private FrameLayout adContainer;
    private View nativeAdDivider;
    private View newsAdDivider;
    private NewsNativeAdView newsAdView;

    private ToolRecommendAutoAndNotificationView autoToolView;

    // 存在清理完成页 H5 地址时为 true，此时不视为全部完成
    private boolean hasPendingTool = false;

    // 无需清理部分
    private boolean hideNeedClean = false;

    // 原生广告是否曝光
    private boolean nativeAdShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyImmersiveMode();
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_deep_clean);
        supportsImmersive();
        StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("show").setType("speedUp").setPageName("cleanFinish").build());
    }

     private void applyImmersiveMode() {
         Intent intent = getIntent();
         if (intent != null) {
             // A missing extra leaves score at 0, which falls in the red band of setHeadImage and
             // getStatusBarColorRes.
             score = intent.getIntExtra(EXTRA_SCORE, 0);
         }
    }

    protected void supportsImmersive() {

        headBg = (FixedRatioImageView) findViewById(R.id.head_deep_clean_bg);
        percentText = (NumberAnimTextView) findViewById(R.id.tv_percent_number);
        // Shows the intent score as-is; the value returned by the first refreshStatus call below
        // is ignored, so the number changes only after a later resume.
        percentText.setText(String.valueOf(score));

        autoToolView = (ToolRecommendAutoAndNotificationView) findViewById(R.id.auto_tool_view);

        cleanRubbishButton = (CapsuleButton) findViewById(R.id.tv_clean_rubbish);
        cleanRubbishDone = (ImageView) findViewById(R.id.iv_clean_rubbish_finish);

        cleanWechatButton = (CapsuleButton) findViewById(R.id.tv_clean_wechat);
        cleanWechatDone = (ImageView) findViewById(R.id.iv_clean_wechat_finish);

        notificationButton = (CapsuleButton) findViewById(R.id.tv_set_notification);
        notificationDone = (ImageView) findViewById(R.id.iv_set_notification_finish);
        needCleanLayout = (LinearLayout) findViewById(R.id.ll_need_clean);

        rubbishDescText = (TextView) findViewById(R.id.tv_clean_rubbish_desc);

        adContainer = findViewById(R.id.native_express_ad_container);
        nativeAdDivider = findViewById(R.id.native_express_ad_space_line);
        newsAdDivider = findViewById(R.id.news_native_ad_space_line);
        newsAdView = findViewById(R.id.nac_news_ad);
        View adLayout = findViewById(R.id.ll_ad_layout);

        setHeadImage(score);
        // 100 means nothing is left to optimise, so the tip text is swapped; refreshOnResume does
        // the same once a refresh reaches 100.
        if (score == 100) {
            TextView scoreTip = findViewById(R.id.tv_sore_tip);
            if (scoreTip != null) {
                scoreTip.setText(getString(R.string.deep_clean_no_need_optimize_tip));
            }
        }

        bindClickListeners();

        // Runs before the layout choice below because isAllCleaned and animateItemsIn read the
        // done flags it sets. true suppresses the finish statistics for tasks that were already
        // complete on entry.
        refreshStatus(true);
        
        // 有清理完成页地址时不视为全部完成
        if (!TextUtils.isEmpty(AppSettings.getCleanDoneH5Url())) {
            // Must be set before isAllCleaned is evaluated below; otherwise a screen with a
            // pending completion page could collapse its task panel.
            hasPendingTool = true;
        }
        
        // 显示推荐自动清理section
        if (ToolRecommendAutoAndNotificationView.shouldRecommendAutoClean()) {
            autoToolView.bind(true);
            needCleanLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        } else if (ToolRecommendAutoAndNotificationView.shouldRecommendNotification()) {// 显示推荐推送栏section
            autoToolView.bind(false);
            needCleanLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        } else if (isAllCleaned()) {// 所有项目都已完成，收起清理面板
            setupNewsAd();
            hideNeedCleanLayout();
        } else {
            setupNewsAd();
            animateItemsIn();
        }

        // Runs after refreshStatus, so show events are recorded only for tasks still pending on
        // entry.
        reportUnclickedItems();
    }

    private void setupNewsAd() {
        if (adContainer != null) {
            // The native express ad goes into adContainer; on success it is shown with its divider
            // and nativeAdShown is set, which stops isAllCleaned from ever returning true
            // afterwards.
            AdLoader.loadAd(adContainer, this, "speedUp", new AdLoader.AdCallback() {

                @Override
                public void onAdLoaded(FrameLayout container, AdConfigBase adConfig) {
                    if (container == null) {
                        return;
                    }
                    container.setVisibility(View.VISIBLE);
                    nativeAdShown = true;
                    if (adConfig != null) {
                        AdLoader.reportShow(adConfig.getShowEvent());
                    }
                    if (nativeAdDivider != null) {
                        nativeAdDivider.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailed() {
                    if (nativeAdDivider != null) {
                        nativeAdDivider.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (newsAdView != null) {
            newsAdView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
                @Override
                public void onExposure(DataEntity dataEntity) {
                    // The exposure callback can arrive after the activity is gone, so it binds
                    // data only while the activity is valid and the view still exists.
                    if (dataEntity == null || ActivityUtils.isActivityInvalid(DeepCleanActivity.this) || newsAdView == null) {
                        return;
                    }
                    newsAdView.bindData(dataEntity, true);
                    if (newsAdDivider != null) {
                        newsAdDivider.setVisibility(View.VISIBLE);
                    }
                    StatisticSender.recordEvent("manage_cleanmemory_business_nativead_show");
                }

                @Override
                public void onClick() {
                    StatisticSender.recordEvent("manage_cleanmemory_business_nativead_click");
                }
            });
            newsAdView.loadAd(this, 4, "speedUp");
        }
    }

    /**
     * 是否所有展示的项目都已经完成：微信清理完成、垃圾清理完成、推送已开启、原生广告未曝光且没有清理完成页地址
     */
    private boolean isAllCleaned() {
        // Besides the three tasks, this requires that no native ad was shown and no completion
        // page URL exists; either condition keeps the panel visible even at score 100.
        return wechatCleaned && rubbishCleaned && notificationEnabled && !nativeAdShown && !hasPendingTool;
    }

    private void reportUnclickedItems() {
        if (!rubbishCleaned) {
            StatisticSender.recordEvent("manage_cleanmemory_clean_show");
        }
        if (!wechatCleaned) {
            StatisticSender.recordEvent("manage_cleanmemory_cleanwechat_show");
        }
        if (!notificationEnabled) {
            StatisticSender.recordEvent("manage_cleanmemory_pushpermissions_show");
        }
    }

    private void bindClickListeners() {
        cleanRubbishButton.setOnClickListener(this);
        // The whole row and its button share this listener, so a tap on either opens the same
        // task.
        findViewById(R.id.rl_clean_rubbish).setOnClickListener(this);
        cleanWechatButton.setOnClickListener(this);
        findViewById(R.id.rl_clean_wechat).setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        findViewById(R.id.rl_set_notification).setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_layout);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 清理完成之后折叠清理面板
     */
    private void hideNeedCleanLayout() {
        hideNeedClean = true;
        needCleanLayout.setVisibility(View.GONE);
    }

    /**
     * 处理清理项目的显隐和入场动画延迟
     */
    private void animateItemsIn() {
        long delay = 0L;
        if (!rubbishCleaned) {
            // Each pending row starts 100 ms after the previous one. With rubbish and notification
            // pending, they start at 100 and 200 ms, and the divider below fades in at 320 ms.
            animateItemIn(findViewById(R.id.rl_clean_rubbish), delay += 100);
        } else {
            findViewById(R.id.rl_clean_rubbish).setVisibility(View.GONE);
        }
        if (!wechatCleaned) {
            animateItemIn(findViewById(R.id.rl_clean_wechat), delay += 100);
        } else {
            findViewById(R.id.rl_clean_wechat).setVisibility(View.GONE);
        }
        if (!notificationEnabled) {
            animateItemIn(findViewById(R.id.rl_set_notification), delay += 100);
        } else {
            findViewById(R.id.rl_set_notification).setVisibility(View.GONE);
        }
        // With the notification row hidden, the wechat row's divider is hidden if that row is
        // shown; otherwise the rubbish row's divider is hidden if that row is shown.
        if (notificationEnabled) {
            if (!wechatCleaned) {
                findViewById(R.id.divider_clean_wechat).setVisibility(View.GONE);
            } else if (!rubbishCleaned) {
                findViewById(R.id.divider_clean_rubbish).setVisibility(View.GONE);
            }
        }

        View divider = findViewById(R.id.clean_divider);
        divider.setVisibility(View.VISIBLE);
        ObjectAnimator dividerAnim = ObjectAnimator.ofFloat(divider, "alpha", new float[]{0f, 1f});
        dividerAnim.setDuration(120L);
        dividerAnim.setStartDelay(delay += 120);
        dividerAnim.start();
    }

    /**
     * 单个清理项目入场动画
     */
    private void animateItemIn(View v, long delay) {
        if (v == null) {
            return;
        }

        // The row starts 50 dp below its place and slides up while fading in over 120 ms.
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(v, "translationY", new float[]{SLIDE_DISTANCE, 0f});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", new float[]{0f, 1f});

        AnimatorSet set = new AnimatorSet();
        set.playTogether(transYAnim, alphaAnim);
        set.setDuration(120L);
        if (delay != 0L) {
            set.setStartDelay(delay);
        }
        set.start();
    }


    private int refreshStatus(boolean isFirstFetchStatus) {
        // The score is the base 90 plus 4 for rubbish, 3 for wechat and 3 for notifications, so
        // all three give 100. For example, rubbish done and notifications on gives 97.
        int newScore = 90;

        // 清理垃圾
        if (rubbishCleaned) {
            newScore += 4;
        } else {
            long last = AppSettings.getCleanFinishTime();
            // A rubbish clean counts as done if it finished less than 14,400,000 ms (four hours)
            // ago.
            if (System.currentTimeMillis() - last < 14400000L) {
                rubbishCleaned = true;
                cleanRubbishButton.setVisibility(View.GONE);
                cleanRubbishDone.setVisibility(View.VISIBLE);
                newScore += 4;
                if (!isFirstFetchStatus) {
                    StatisticSender.recordEvent("manage_cleanmemory_clean_finish");
                }
            } else {
                long trashSize = CleanSettings.getPreviousScanSize(AppActivityTracker.getContext(), 0L);
                // The stored scan size is shown in the description only when it exceeds the
                // configured notify threshold; otherwise the generic text is shown.
                if (trashSize > AppSettings.getCleanNotifyMinSizeBytes()) {
                    String desc = SizeFormatter.formatSize(trashSize);
                    String text = getString(R.string.deep_clean_rubbish_number_desc, desc);

                    rubbishDescText.setText(Html.fromHtml(text));
                } else {
                    rubbishDescText.setText(R.string.deep_clean_rubbish_desc);
                }
            }
        }

        // 微信清理
        if (wechatCleaned) {
            newScore += 3;
        } else {
            long wechatLast = AppSettings.getWechatCleanTime();
            // The task also counts as done when that package is not installed, so the row never
            // asks for a clean it cannot perform.
            if (!AppUtils.isAppInstalled("com.tencent.mm") || (System.currentTimeMillis() - wechatLast) < 14400000L) {
                wechatCleaned = true;
                cleanWechatButton.setVisibility(View.GONE);
                cleanWechatDone.setVisibility(View.VISIBLE);
                newScore += 3;
                if (!isFirstFetchStatus) {
                    StatisticSender.recordEvent("manage_cleanmemory_cleanwechat_finish");
                }
            }
        }

        // 推送权限
        if (notificationEnabled) {
            newScore += 3;
        } else {
            // Queried on every refresh until it reports enabled, which lets a return from the
            // settings screen be detected.
            boolean isOpen = ActivityUtils2.isNotificationEnabled(this);
            if (isOpen) {
                notificationEnabled = true;
                notificationButton.setVisibility(View.GONE);
                notificationDone.setVisibility(View.VISIBLE);
                newScore += 3;
                if (!isFirstFetchStatus) {
                    StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("request").setType("speedUp").setPageName("cleanFinish").setPosition("pushPermission").setRequestType("TRUE").build());
                }
            }
        }

        return newScore;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Each task acts only while its flag is false, so taps on a completed row do nothing.
        switch (v.getId()) {
            case R.id.tv_clean_rubbish:
            case R.id.rl_clean_rubbish:
                if (!rubbishCleaned) {
                    startActivity(new Intent(this, SilverActivity.class));
                    // Cleaning is started here as well as the SilverActivity screen being opened;
                    // the result is seen on resume through the stored finish time.
                    DumpCleanHelper.startClean(null);
                    reportClick("clean");
                }
                break;
            case R.id.tv_clean_wechat:
            case R.id.rl_clean_wechat:
                if (!wechatCleaned) {
                    Intent intent = new Intent(this, TencentCleanActivity.class);
                    intent.setAction("clean_wechat");
                    startActivity(intent);
                    reportClick("wechatClean");
                }
                break;
            case R.id.tv_set_notification:
            case R.id.rl_set_notification:
                if (!notificationEnabled) {
                    ActivityUtils2.openNotificationSettings(this);
                    reportClick("pushPermission");
                }
                break;
            default:
                break;
        }
    }

    private void reportClick(String position) {
        StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click").setType("speedUp").setPageName("cleanFinish").setPosition(position).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            refreshOnResume();
        }
        AdTaskModel.resume(this);
    }

    private void refreshOnResume() {
        int newScore = refreshStatus(false);
        // At 100 with every condition met, the panel collapses, and the score animates only if it
        // differs. Otherwise the score animates only upward; for example, 94 rising to 97
        // animates, while a refresh giving 90 against an intent score of 100 changes nothing.
        if (newScore == 100 && isAllCleaned()) {
            hideNeedCleanLayout();
            if (score != newScore) {
                percentText.startAnim(score, newScore, animationEndListener);
                score = newScore;
                // SizeHolder carries the new score to EventBus subscribers.
                EventBus.getDefault().post(new SizeHolder(score));
            }
        } else if (newScore > score && percentText != null) {
            percentText.startAnim(score, newScore, animationEndListener);
            /** 替换现在的分数 */
            score = newScore;
            EventBus.getDefault().post(new SizeHolder(score));
        }
        if (newScore == 100) {
            TextView scoreTip = findViewById(R.id.tv_sore_tip);
            if (scoreTip != null) {
                scoreTip.setText(getString(R.string.deep_clean_no_need_optimize_tip));
            }
        }
    }

    private void setHeadImage(int resultScore) {
        if (headBg == null) {
            return;
        }
        // Bands: up to 79 is red, 80 to 89 is orange, and 90 or more is blue.
        if (resultScore <= 79) {
            headBg.setImageResource(R.drawable.shape_scan_head_red_bg);
        } else if (resultScore <= 89) {
            headBg.setImageResource(R.drawable.shape_scan_head_orange_bg);
        } else {
            headBg.setImageResource(R.drawable.scan_gradient_blue);
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        // Uses the same bands as setHeadImage, but the top band maps to a green colour.
        if (score <= 79) {
            return R.color.head_red_gradual_start;
        } else if (score <= 89) {
            return R.color.head_orange_gradual_start;
        } else {
            return R.color.clean_bg_green;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumePending = true;
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The ad for the speedUp slot is requested before the default back handling closes the
        // screen.
        AdManager.getInstance().showAd("speedUp", null);
        StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click").setType("speedUp").setPageName("cleanFinish").setPosition("back").build());
        super.onBackPressed();
    }

    private Animator.AnimatorListener animationEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The header is redrawn only when the animation reaches 100; smaller increases keep
            // the image chosen in supportsImmersive.
            if (score == 100) {
                setHeadImage(score);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdTaskModel.destroy(this);
    }
}
