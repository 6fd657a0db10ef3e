/*
 * Runs the notification-cleaning screen. On entry it either plays a one-second scanning animation
 * or goes straight to a detail fragment of captured notifications. After that, a chain of
 * animations moves from the finish panel to the result panel and then to an info-stream fragment
 * that slides up from below. Control flows from showDetailFragment, through either the fragment or
 * startCleanFinishAnimation when nothing was captured, into showCleanResult, showResultContent and
 * showOverFragment. Each step starts from the previous animator's end callback and first checks
 * that the activity is still usable. EventBus events close the page when the cleaning switch is
 * turned off, and they decide whether an ad plays on back press.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytaro.NotificationCleanSwitchEvent;
import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.animation.ViewAnimationHelper;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.settings.view.NotificationCleanSettingsFragment;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 通知栏清理详情页
 */
public class NotifyCleanDetailActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Tag under which the over fragment sits in fl_infostream; showOverFragment looks it up to
     * remove an earlier instance before adding a new one.
     */
    private static final String INFO_STREAM_FRAGMENT_TAG = "NotifyCleanInfoStreamListFragment";
    private TextView rightText;
    private TextView titleText;
    private View notificationContainer;
    private View cleanResultContainer, cleanFinishContainer;
    private TextView cleanDescText;
    private View cleanFinishView, cleanResultView;
    private View infoStreamContainer;
    private ImageView doneIcon;

    // 开启清理的入口
    public static final String KEY_ENTRANCE_TYPE = "key_entrance_type";
    /**
     * Entrance values read by dispatchEntrance; any value other than ENTRANCE_AUTO_CLEAN falls
     * back to the scanning animation.
     */
    public static final int ENTRANCE_NORMAL = 0;
    public static final int ENTRANCE_AUTO_CLEAN = 1;
    /**
     * Set from StatusInfo events whose text is "notificationClean"; while true, a back press shows
     * an ad, and the ad callback clears it.
     */
    private boolean backAdPending;
    private View scanningDivider;
    private View animView;
    private View scanningItem;
    private TextView scanDescText;
    private TextView cleanTipsText;
    /**
     * Milliseconds the scanning animation runs before showDetailFragment(false) is called.
     */
    private static final int SCAN_DELAY_MILLIS = 1000;

    /**
     * The second argument is stored as the entrance type and the third as the "key_auto_clean"
     * flag, which is read only on the auto-clean entrance. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start the page; a null context does nothing.
     */
    public static void start(Context context, int future, boolean callSource) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NotifyCleanDetailActivity.class);
        intent.putExtra(KEY_ENTRANCE_TYPE, future);
        intent.putExtra("key_auto_clean", callSource);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Normal entrance: plays the scanning animation, and the auto-clean flag is false.
     */
    public static void start(Context context) {
        start(context, ENTRANCE_NORMAL, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        fitSystemWindows = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_detail);
        // With cleaning disabled, the page closes at once with no transition, before EventBus
        // registration or view setup.
        if (!NotificationCleanManager.isEnabled()) {
            setSkipAnimation(true);
            finish();
            return;
        }

        // 注册eventbus
        registerEventBus();
        // initViews must run before setupStatusBarMask, which resizes animView and needs it
        // assigned.
        initViews();
        setupStatusBarMask();
        dispatchEntrance();
    }

    private void dispatchEntrance() {
        Intent intent = getIntent();
        int entrance = intent != null ? intent.getIntExtra(KEY_ENTRANCE_TYPE, ENTRANCE_NORMAL) : ENTRANCE_NORMAL;
        // Enablement is checked again here, so the refresh is posted only while cleaning is still
        // on.
        if (NotificationCleanManager.isEnabled()) {
            // 打开通知栏清理页面，触发一次通知栏刷新
            NotificationCleanService.postRefreshEvent();
        }
        // Only this entrance forwards the caller's "key_auto_clean" flag to the detail fragment;
        // the scanning path passes false.
        if (entrance == ENTRANCE_AUTO_CLEAN) {
            // 该入口不播扫描动画，直接显示详情界面
            showDetailFragment(getIntent() != null && getIntent().getBooleanExtra("key_auto_clean", false));
        } else {
            // 正常模式，播一段时间的扫描动画
            showScanningAnimation();
        }
    }

    /**
     * On KitKat and later, the status bar becomes translucent with dark icons. The mask view is
     * sized to the status bar height, and the same height is added to animView so the animation
     * reaches under the bar. For example, a 60 px bar makes a 400 px animView 460 px tall.
     */
    private void setupStatusBarMask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this, true);
            StatusBarUtils.setStatusBarDarkMode(this, true);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();

            View viewMask = findViewById(R.id.view_mask);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewMask.getLayoutParams();
            layoutParams.height = statusBarHeight;
            viewMask.setVisibility(View.VISIBLE);
            viewMask.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams newAnimLayoutParams = animView.getLayoutParams();
            newAnimLayoutParams.height += statusBarHeight;
            animView.setLayoutParams(newAnimLayoutParams);
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.junk_title_txt);
        titleText.setText(R.string.notify_manager);

        findViewById(R.id.prl_back).setOnClickListener(this);
        findViewById(R.id.prl_setting).setVisibility(View.GONE);
        findViewById(R.id.title_container).setBackgroundResource(R.color.clean_bg_green);

        rightText = (TextView) findViewById(R.id.junk_right_txt);
        notificationContainer = findViewById(R.id.fl_notification);

        cleanResultContainer = findViewById(R.id.fl_clean_result);
        cleanFinishContainer = findViewById(R.id.fl_clean_finish);
        cleanFinishView = findViewById(R.id.clean_finish);
        cleanResultView = findViewById(R.id.clean_result);
        cleanDescText = (TextView) findViewById(R.id.tv_clean_desc);
        infoStreamContainer = findViewById(R.id.fl_infostream);
        cleanTipsText = (TextView) findViewById(R.id.tvCleanTips);

        scanDescText = (TextView) findViewById(R.id.clean_desc);
        scanningItem = findViewById(R.id.rl_scanning_item);
        scanningDivider = findViewById(R.id.scanning_item_divider);
        animView = findViewById(R.id.view_anim);

        // Result panel height is 24.4% of the screen height, for example 488 px on a 2000 px
        // screen; showCleanResult grows the finish view to this same value.
        ViewGroup.LayoutParams layoutParams = cleanResultView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) (ScreenUtil.getScreenHeight() * 0.244f);
            cleanResultView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the scanning row and repeating animation, then posts a callback on a main-thread
     * Handler. After SCAN_DELAY_MILLIS the callback hides these views and calls
     * showDetailFragment(false), which returns early if the activity is no longer valid by then.
     */
    private void showScanningAnimation() {
        cleanFinishContainer.setVisibility(View.VISIBLE);
        scanningItem.setVisibility(View.VISIBLE);
        scanningDivider.setVisibility(View.VISIBLE);
        animView.setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.iv_scanning_icon)).setImageResource(R.drawable.noticebar_temp);
        ((TextView) findViewById(R.id.tv_scanning_name)).setText(getString(R.string.notification_clean_scan));

        ViewAnimationHelper.startRepeatingAnimation(this, animView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animView.clearAnimation();
                animView.setVisibility(View.GONE);
                scanningItem.setVisibility(View.GONE);
                scanningDivider.setVisibility(View.GONE);
                // 扫描完成后显示详情界面
                showDetailFragment(false);
            }
        }, SCAN_DELAY_MILLIS);
    }

    /**
     * 显示详情界面
     *
     * @param autoClean 是否为自动清理模式的详情页
     */
    private void showDetailFragment(boolean autoClean) {
        // Guards the delayed and event-driven callers against an activity that is finishing or
        // destroyed.
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }

        // With captured notifications, the detail fragment replaces whatever is in
        // fl_notification. commitAllowingStateLoss lets the commit go through even after the state
        // has been saved. With none, the empty case is recorded, the manager is marked active, and
        // the finish animation runs, ending in showCleanResult(0).
        if (NotificationCleanManager.getInstance().getNotifications().size() > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (null != fragmentManager) {
                NotifyCleanDetailFragment notifyCleanDetailFragment = NotifyCleanDetailFragment.newInstance(autoClean);
                fragmentManager.beginTransaction().replace(R.id.fl_notification,
                        notifyCleanDetailFragment, "NotifyCleanDetailFragment").commitAllowingStateLoss();
            }
        } else {
            StatisticSender.recordEvent("notificationclean_finish_empty");
            NotificationCleanManager.getInstance().setActive(this, true);
            startCleanFinishAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the page is closed and the guide opened whenever the icon
        // loader is not ready.
        if (!AppIconLoader.isReady()) {
            finishWithGuide();
        }
    }

    /**
     * Acts only when the setting is now off; a switch event that turns cleaning on leaves the page
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationCleanSwitchEvent event) {
        // 通知栏清理开关关闭时，关闭页面并打开引导页
        if (!AppSettings.isEnableCleanNotification()) {
            finishWithGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusInfo info) {
        // StatusInfo events with any other text are ignored, leaving backAdPending unchanged.
        if (info != null) {
            if ("notificationClean".equals(info.text)) {
                backAdPending = info.enabled;
            }
        }
    }

    /**
     * Marks the manager inactive and posts a notification update to the service. It then opens the
     * guide page and finishes this page without a transition animation.
     */
    private void finishWithGuide() {
        NotificationCleanManager.getInstance().setActive(this, false);
        NotificationCleanService.postNotificationUpdate(this);
        NotificationGuideActivity.start(this);
        setSkipAnimation(true);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prl_back:
                onBackPressed();
                break;
        }
    }

    /**
     * A positive size swaps the scan description for the tips text. The size view fades out over
     * 200 ms while the finish view grows from 150 dp to 24.4% of the screen height over 400 ms,
     * both played together. The ad for "notificationClean" is loaded here, ahead of the back press
     * that may show it. When the growth ends, showResultContent takes over with the same size.
     */
    public void showCleanResult(final long cleanSize) {
        if (isFinishing()) {
            return;
        }
        if (cleanSize > 0) {
            scanDescText.setVisibility(View.GONE);
            cleanTipsText.setVisibility(View.VISIBLE);
        }

        titleText.setText(R.string.find_wonderland);
        cleanFinishContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);

        AdManager2.getInstance().loadAd("notificationClean");

        View countView = cleanFinishContainer.findViewById(R.id.size_container);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(countView, "alpha", 1, 0);
        objectAnimator.setDuration(200);

        int startHeight = DensityUtil.dp2px(150);
        int endHeight = (int) (ScreenUtil.getScreenHeight() * 0.244f);

        Animator animator = PropertyAnimationUtils.createHeightAnimator(cleanFinishView, startHeight, endHeight);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The shadow behind the result panel appears as soon as the growth starts, not
                // when it ends.
                if (!ActivityUtils.isActivityInvalid(NotifyCleanDetailActivity.this) && cleanResultView != null) {
                    cleanResultView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The activity may have been destroyed during the 400 ms animation, so the next
                // step is skipped in that case.
                if (!ActivityUtils.isActivityInvalid(NotifyCleanDetailActivity.this)) {
                    showResultContent(cleanSize);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, animator);
        animatorSet.start();
    }

    private void showResultContent(final long cleanSize) {
        if (isFinishing()) {
            return;
        }
        // Tips are wanted only while cleaning is enabled and the service has flagged notifications
        // as filtered; otherwise needTips is false.
        boolean needTips = NotificationCleanManager.isEnabled() ? NotificationCleanService.notificationsFiltered : false;

        cleanResultContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);
        cleanFinishContainer.setVisibility(View.GONE);

        showCleanTips(needTips);

        // For example, a size of 12 is formatted into the count string and parsed as HTML; any
        // exception there is swallowed and the previous text stays. A size of 0 or less shows the
        // no-cache message.
        if (cleanSize > 0) {
            try {
                if (cleanDescText != null) {
                    cleanDescText.setText(Html.fromHtml(getString(R.string.notification_result_clean_count, cleanSize)));
                }
            } catch (Exception e) {
                // ignore
            }
        } else {
            if (cleanDescText != null) {
                cleanDescText.setText(R.string.notification_clean_no_cache);
            }
        }

        doneIcon = (ImageView) cleanResultView.findViewById(R.id.iv_done);
        final View overItemView = cleanResultView.findViewById(R.id.rl_clean_over);

        // The medal first scales horizontally 0→1→0 with the second image set on start, then 0→1
        // with the final image. Played in sequence, this looks like a flip.
        ObjectAnimator preAnimation = ObjectAnimator.ofFloat(doneIcon, "scaleX", 0f, 1f,
                0f);
        preAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_icon_completemedal2);
            }
        });

        ObjectAnimator postAnimation = ObjectAnimator.ofFloat(doneIcon, "scaleX", 0f, 1f);
        postAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_icon_completemedal);
            }
        });

        final AnimatorSet firstAnim = new AnimatorSet();
        firstAnim.playSequentially(preAnimation, postAnimation);

        final ObjectAnimator itemAlphaAnim = ObjectAnimator.ofFloat(overItemView, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(firstAnim, itemAlphaAnim);
        // The 600 ms set on the outer set is passed down to its child animations, and the item
        // fade-in runs alongside the flip.
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the flip and the fade-in finish, the result panel hands over to the
                // info-stream fragment.
                showOverFragment(cleanSize);
            }
        });
        animatorSet.start();
    }

    /**
     * Removes any earlier tagged fragment and adds a new NotifyCleanOverFragment in one
     * transaction, then records the finish time. The fragment's show listener can toggle the
     * right-hand tip again. The info-stream container slides from its own height down to 0
     * translation over the same 600 ms passed to the fragment.
     */
    public void showOverFragment(long cleanSize) {
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(INFO_STREAM_FRAGMENT_TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        long animDuration = 600;
        AppSettings.recordCleanNotifyFinishTime();
        NotifyCleanOverFragment notifyCleanOverFragment = NotifyCleanOverFragment.newInstance(cleanSize, animDuration);
        notifyCleanOverFragment.setOnShowListener(needTips -> showCleanTips(needTips));
        ft.add(R.id.fl_infostream, notifyCleanOverFragment, INFO_STREAM_FRAGMENT_TAG).commitAllowingStateLoss();

        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY",
                infoStreamContainer.getHeight(), 0);
        objectAnimator.setDuration(animDuration);

        final NotifyCleanOverFragment finalNotifyCleanOverFragment = notifyCleanOverFragment;
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            // At the end, the fragment's head view is shown and the result panel is hidden, so the
            // info stream replaces it.
            @Override
            public void onAnimationEnd(Animator animation) {
                finalNotifyCleanOverFragment.showHeadView();
                cleanResultContainer.setVisibility(View.GONE);
            }

            // At the start, the head container is created and the info-stream container made
            // visible before it slides in.
            @Override
            public void onAnimationStart(Animator animation) {
                finalNotifyCleanOverFragment.createHeadContainer();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

        });
        // Any exception from starting the slide is swallowed, so the fragment stays added without
        // the slide.
        try {
            objectAnimator.start();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Turns the right-hand title text into a tip when needTips is true and hides it otherwise; it
     * does nothing if rightText is null.
     */
    private void showCleanTips(boolean needTips) {
        if (rightText == null) {
            return;
        }
        if (needTips) {
            String text = "清理不彻底？点击解决 >";
            // The styled, clickable part runs from just after the full-width question mark to the
            // end. Here the mark is at index 5, so the span covers indices 6 to 12.
            int terminalIndex = text.indexOf("？");
            final int cutPoint = terminalIndex + 1;
            final int endPoint = text.length();
            SpannableStringBuilder tips = new SpannableStringBuilder(text);
            tips.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.clean_scan_size_green)),
                    cutPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A click sets the settings guide flag, opens SettingActivity and marks the settings
            // as opened in the manager.
            tips.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NotificationCleanSettingsFragment.guideShown = true;
                    SettingActivity.start(NotifyCleanDetailActivity.this);
                    NotificationCleanManager.getInstance().markSettingsOpened();
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, cutPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The transparent highlight hides the press flash. LinkMovementMethod is needed for
            // the ClickableSpan to receive touches at all.
            rightText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
            rightText.setMovementMethod(LinkMovementMethod.getInstance());
            rightText.setText(tips);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // When pending, the ad is shown, backAdPending is cleared in its callback, and a
        // back-click statistic is sent. The page still closes through super.onBackPressed in
        // either case.
        if (backAdPending) {
            AdManager.getInstance().showAd("notificationClean", () -> {
                        backAdPending = false;
                    }
            );
            StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click")
                    .setType("notificationClean")
                    .setPageName("cleanFinish")
                    .setPosition("back")
                    .build());
        }
        super.onBackPressed();
    }

    /**
     * Returns early if the finish container is null or the tracker has no context. It shrinks the
     * size view and, at the same time, animates the finish background's height down. When the
     * height animation ends, showCleanResult(0) runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startCleanFinishAnimation() {
        if (cleanFinishContainer == null || AppActivityTracker.getContext() == null) {
            return;
        }
        shrinkSizeContainer();

        FrameLayout finishBg = (FrameLayout) cleanFinishContainer.findViewById(R.id.clean_finish);
        if (finishBg == null) {
            return;
        }
        // The view is measured explicitly here, before its measured height is read.
        AnimationHelper.measureView(finishBg);
        int height = finishBg.getMeasuredHeight();
        // The finish background shrinks to 60% of its measured height, e.g. 500 px to 300 px. The
        // measured height is read after measureView.
        int heightTo = (int) (height * 0.6);
        PropertyAnimationUtils.animateHeight(finishBg, height, heightTo,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showCleanResult(0L);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

    }

    /**
     * Scales the size container to half in both axes over 800 ms. When that ends, it reveals
     * tvCleanTips inside the finish view if the view and the tip exist.
     */
    private void shrinkSizeContainer() {
        RelativeLayout sizeContainer = (RelativeLayout) findViewById(R.id.size_container);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(sizeContainer, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(sizeContainer, "scaleY", 1.0f, 0.5f).setDuration(800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX2).with(scaleY2);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cleanFinishView != null
                        && cleanFinishView.findViewById(R.id.tvCleanTips) != null) {
                    cleanFinishView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }
}
