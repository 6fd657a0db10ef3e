/*
 * Drives the cleaning tab of the home screen: it shows the junk scan result as a size figure over
 * a coloured header, a clean button whose tag switches between scanning, clean and rescan states,
 * a compact sticky bar that fades in as the page scrolls, and grids and lists of shortcuts that
 * open other activities. A CleanPresenter created in onCreate runs the scan and calls back through
 * the CleanView methods startScanAnim, refreshScanSize, stopScanAnim, showScanStopView and
 * onScanEnd. The fragment also observes AppDataCenter and receives EventBus events, registering
 * both in onCreate and removing both in onDestroy. The header colour comes from three size bands
 * and is pushed to the inherited topBgCallback and to the sticky bar. onResume rebuilds the
 * shortcut lists and, on the first resume after a finished scan, counts the size up from zero.
 * Several flags are public static, so their values are shared by every instance in the process.
 */
package com.zenretec.ui.home.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.datacenter.CleanObservable;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.cytaro.BackgroundExecutor;
import com.cytaro.CleanBottomVideoAdConfig;
import com.cytaro.CleanMainTopVideoAdConfig;
import com.cytaro.InterstitialAdManager;
import com.cytaro.BatteryOptimizationHelper;
import com.we.bean.DataEntity;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdConfigBase;
import com.zenretec.ui.ads.AdLoader;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.cpucool.CpuCooler;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.lock.LockAppFilter;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.power.PowerSaveTimer;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.update.event.UpdateDialogEvent;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.widget.SpreadView;
import com.zenretec.ui.widget.WindmillView;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Function: 清理界面
 */
public class CleanFragment extends HomeBaseFragment implements CleanObserver, CleanView {
    /**
     * Values stored as the clean button's tag. STATE_CLEAN opens the clean screen and
     * STATE_RECLEAN starts a new scan. STATE_SCANNING is set while a scan runs and matches no case
     * in the click handler, so taps do nothing then.
     */
    private static final int STATE_CLEAN = 1;
    private static final int STATE_SCANNING = 2;
    private static final int STATE_RECLEAN = 3;
    /**
     * Static, so one value is shared by all instances: startDataUpdate clears it on its first run,
     * and later calls return early until something sets it back to true.
     */
    public static boolean dataUpdatable = true;
    public static boolean flagUnused = false;
    /**
     * This flag and the one below are cleared when the user opens the CPU cooling or power saving
     * screen from its row. While false, the next list rebuild shows the plain subtitle instead of
     * the temperature or pending-app tip.
     */
    public static boolean cpuCoolEnabled = true;
    public static boolean powerSavingEnabled = true;
    /**
     * Set to true whenever a clean is started from the main button or from the sticky bar button.
     */
    public static boolean cleanClicked = false;

    private WindmillView windmillView;
    private SpreadView spreadView;
    private RelativeLayout scanContainer;
    private FrameLayout bgMoreLayout;
    private RecyclerView functionRecycler;
    private GridFunAdapter gridAdapter;
    private LinearLayout closedItemsContainer;
    private LinearLayout openedItemsContainer;
    private LinearLayout listFunctionContainer;
    private ImageView scanIcon;
    private RelativeLayout sizeAndUnitLayout;
    private SGTextView sizeText;
    private SGTextView unitText;
    private CapsuleButton cleanButton;
    private ImageView cleanCompleteCircle;
    private NestedScrollView scrollView;
    /**
     * Guards the one-time 'show' statistic for the sticky bar. It is cleared the first time the
     * bar becomes partly opaque, whether that happens by scrolling or when the scan result is
     * shown.
     */
    private boolean showTopBgTip = true;
    private CleanPresenter presenter;
    private boolean dataLoading = false;
    /**
     * True from startScanAnim until stopScanAnim, so repeated scan-start callbacks do not redo the
     * particle and windmill setup.
     */
    private boolean scanAnimStarted = false;
    /**
     * Built in setupCleanButton as an endless reverse-repeating scale from 1.0 to 1.1. It is
     * started on the clean button when a non-empty result is shown and cancelled when a scan
     * starts or when nothing was found.
     */
    private ScaleAnimation buttonPulseAnim;
    /**
     * Once true, the real-time protection row is added on every list rebuild without asking
     * BatteryOptimizationHelper again.
     */
    public boolean realtimeProtectOn = false;
    /**
     * Limits the count-up size animation to the first onResume; it is cleared at the end of every
     * onResume.
     */
    private boolean firstResume = true;
    /**
     * True while the count-up animation runs. onDataChange ignores calls during that time, and the
     * animation's end path calls onDataChange once instead.
     */
    private boolean sizeAnimating = false;
    /**
     * Last header colour pushed to topBgCallback. A value of 0 means no band has been chosen yet,
     * and onFragmentVisibleChanged then falls back to the blue start colour.
     */
    @ColorInt
    private int topBgColor = 0;
    /**
     * Drawable and colour resources last applied to the sticky bar, kept so
     * onFragmentVisibleChanged can reapply them. A value of 0 means unset and is replaced by the
     * green button and blue text defaults.
     */
    private int btnColorRes = 0, btnBgRes = 0;
    /**
     * Header height that the top background covers, computed in onCreate as 252dp minus the status
     * bar height and passed along with every colour update.
     */
    private int topBgOffset = 0;
    private RelativeLayout suspendLayout;
    private TextView suspendSize, suspendUnit, suspendCleanButton, noGarbageTip;
    private TextView cleanHistoryText, scanStatusText;
    private RelativeLayout centerLayout;
    /**
     * Kept per instance, so the recycle bin 'show' statistic goes out once per fragment rather
     * than on every list rebuild.
     */
    private boolean recycleTipShown = false;
    private FrameLayout adContainer;
    private NewsNativeAdView nativeAdView;
    private FrameLayout topAdLayout;
    private LottieAnimationView noGarbageAnim;
    /**
     * Created lazily by the first startScanAnim and reused afterwards. Its running flag stops a
     * second burst of particles from starting while one is active.
     */
    ParticleEffect scanAnimHelper;

    @Override
    public void onFragmentCreated(@Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Registers with EventBus and AppDataCenter here and unregisters both in onDestroy, so the
     * registrations span the whole fragment life rather than only the view's. The presenter exists
     * before any view is created, and each CleanView callback here checks isAdded before touching
     * views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        AppDataCenter.getInstance().addObserver2(this);
        presenter = new CleanPresenter(this);
        scanAnimStarted = false;
        // Example: at a density where 252dp is 756px, a 72px status bar gives an offset of 684px.
        topBgOffset = DensityUtil.dp2px(252) - StatusBarUtils.getStatusBarHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews returns without binding anything when getActivity is null.
        View rootView = inflater.inflate(R.layout.sticky_layout_clean, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Counts the displayed size up from 0 to the presenter's scanned size over one second, slowing
     * toward the end. The size is first split into a number and a unit. If the split fails or the
     * number does not parse, sizeAnimating is cleared and onDataChange runs at once, so the
     * deferred scan-state refresh still happens.
     */
    private void playSizeAnimation() {
        if (presenter == null) {
            return;
        }
        final long size = presenter.getScannedSize();
        String[] sizeSplit = SizeFormatter.splitSizeParts(size);
        if (sizeSplit == null || sizeSplit.length != 2) {
            sizeAnimating = false;
            onDataChange();
            return;
        }
        final String unit = sizeSplit[1];
        final String sizeStr = sizeSplit[0];
        float sizeFloat = 0;
        try {
            sizeFloat = Float.parseFloat(sizeStr);
        } catch (Exception e) {
            e.printStackTrace();
            sizeAnimating = false;
            onDataChange();
            return;
        }
        // Example: parts '12.5' and a unit give an animator from 0 to 12.5, and every frame is
        // shown with one decimal until it ends on 12.5.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, sizeFloat);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames can arrive after the fragment is detached; this check keeps them from
                // writing to views that are no longer shown.
                if (!isAdded()) {
                    return;
                }
                if (animation != null && animation.getAnimatedValue() instanceof Float) {
                    float value = (Float) animation.getAnimatedValue();
                    String formatStr = "%.1f";
                    sizeText.setText(String.format(formatStr, value));
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                // At the start, the scan visuals, the colour band for the final size and the unit
                // are applied once, so the unit already sits beside the counting number on the
                // first frame.
                startScanAnim();
                updateBackgroundByScanSize(size);
                unitText.setText(unit);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the isAdded check, so a detached fragment is not left in the
                // animating state.
                sizeAnimating = false;
                if (!isAdded()) {
                    return;
                }
                // Runs the scan-state refresh that onDataChange skipped while the animation was
                // playing.
                onDataChange();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onFragmentViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        // Each newly created view triggers the interstitial request; reportCleanTab skips it
        // unless the fragment is resumed.
        super.onFragmentViewCreated(inflater, view, savedInstanceState);
        reportCleanTab();
    }

    @Override
    protected void onFragmentVisibleChanged(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isVisible) {
        // On every visibility change this pushes the current header colour and offset to
        // topBgCallback, lets the callback read the scroll position, and restyles the sticky bar.
        // Nothing happens until scrollView is bound.
        super.onFragmentVisibleChanged(inflater, view, savedInstanceState, isVisible);
        if (scrollView != null) {
            int color = topBgColor;
            // A colour of 0 means no size band has been applied yet, so the blue start colour is
            // used.
            if (color == 0) {
                color = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.color_home_bg_start_blue);
            }
            if (topBgCallback != null) {
                topBgCallback.onTopBgUpdate(color, topBgOffset);
                topBgCallback.onScrollViewScroll(scrollView);
            }
            if (btnColorRes == 0) {
                btnColorRes = R.color.color_speedup_blue;
            }
            if (btnBgRes == 0) {
                btnBgRes = R.drawable.bg_suspend_clean_green_btn;
            }
            updateSuspendStyle(color, btnBgRes, btnColorRes);
        }
    }

    /**
     * Sets up the compact bar that appears once a non-empty result is shown. Its background starts
     * fully transparent, and setSuspendAlpha fades it in as the page scrolls. The top margin of
     * 48dp plus the status bar height sets its offset from the top of its parent.
     */
    private void bindSuspendLayout(View view) {
        suspendLayout = (RelativeLayout) view.findViewById(R.id.rl_suspend_layout);
        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // views that share the same background resource.
        suspendLayout.getBackground().mutate().setAlpha(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) suspendLayout.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        layoutParams.setMargins(0, DensityUtil.dp2px(48) + statusBarHeight, 0, 0);
        suspendLayout.setLayoutParams(layoutParams);
        suspendSize = (TextView) view.findViewById(R.id.tv_suspend_size);
        suspendUnit = (TextView) view.findViewById(R.id.tv_suspend_unit);
        suspendCleanButton = (TextView) view.findViewById(R.id.tv_suspend_clean);
        suspendLayout.setVisibility(View.GONE);
        suspendCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the clean screen the same way the main button does in STATE_CLEAN, but
                // reports the position 'topClean'.
                startCleanScreen();
                String position = "topClean";
                cleanClicked = true;
                if (!TextUtils.isEmpty(position)) {
                    StatisticSender.sendPropEvent(new StatEvent.Builder()
                            .setEventName("click")
                            .setType("cleanTab")
                            .setPageName("main")
                            .setPosition(position)
                            .build());
                }
            }
        });
    }

    /**
     * setBackgroundColor replaces the bar's background with a new opaque colour drawable. For that
     * reason the current alpha is read first and written back, which keeps the scroll-driven fade.
     * The chosen resources are stored in btnBgRes and btnColorRes. setSuspendAlpha then applies
     * the same alpha to the text colours, which were just set opaque.
     */
    private void updateSuspendStyle(int color, @DrawableRes int bgRes, @ColorRes int colorRes) {
        int alpha = suspendLayout.getBackground().getAlpha();
        suspendLayout.setBackgroundColor(color);
        suspendLayout.getBackground().mutate().setAlpha(alpha);
        suspendLayout.postInvalidate();
        suspendCleanButton.setBackgroundResource(bgRes);
        if (getActivity() != null) {
            suspendSize.setTextColor(ContextCompat.getColor(getActivity(), colorRes));
            suspendUnit.setTextColor(ContextCompat.getColor(getActivity(), colorRes));
        }
        btnColorRes = colorRes;
        btnBgRes = bgRes;
        setSuspendAlpha(alpha);
    }

    /**
     * Looks up every view once, then wires them in a fixed order. The grid adapter must exist
     * before populateGridFunctions fills it, nativeAdView and noGarbageAnim must be bound before
     * setupAds adds listeners, and scrollView must be bound before setupCleanHistory attaches the
     * scroll listener. buttonPulseAnim is built in setupCleanButton before any scan callback can
     * start it. With no host activity, nothing is bound and every view field stays null.
     */
    private void bindViews(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        bindSuspendLayout(view);
        scanContainer = (RelativeLayout) view.findViewById(R.id.rl_scan_container);
        bgMoreLayout = (FrameLayout) view.findViewById(R.id.fl_bg_more);
        functionRecycler = (RecyclerView) view.findViewById(R.id.gri_function_container);
        listFunctionContainer = (LinearLayout) view.findViewById(R.id.listFunctionContainer);
        closedItemsContainer = (LinearLayout) view.findViewById(R.id.list_item_closed_container);
        openedItemsContainer = (LinearLayout) view.findViewById(R.id.list_item_opened_container);
        adContainer = (FrameLayout) view.findViewById(R.id.adContainer);
        nativeAdView = (NewsNativeAdView) view.findViewById(R.id.native_ad_view);
        // Two-column grid. Change animations are turned off so that the notifyDataSetChanged calls
        // made as data arrives redraw items without a cross-fade.
        functionRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        functionRecycler.addItemDecoration(new SpaceItemDecoration());
        gridAdapter = new GridFunAdapter(activity);
        RecyclerView.ItemAnimator itemAnimator = functionRecycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        functionRecycler.setAdapter(gridAdapter);
        topAdLayout = (FrameLayout) view.findViewById(R.id.topAdLayout);
        scanIcon = (ImageView) view.findViewById(R.id.iv_scan);
        sizeAndUnitLayout = ((RelativeLayout) view.findViewById(R.id.rl_size_and_unit));
        sizeText = (SGTextView) view.findViewById(R.id.tv_size);
        unitText = (SGTextView) view.findViewById(R.id.tv_unit);
        noGarbageTip = (TextView) view.findViewById(R.id.tv_tip_no_garbage);
        noGarbageAnim = (LottieAnimationView) view.findViewById(R.id.lottie_no_garbage);
        scanStatusText = (TextView) view.findViewById(R.id.tv_scan_status);
        cleanButton = (CapsuleButton) view.findViewById(R.id.tv_clean_btn);
        cleanHistoryText = (TextView) view.findViewById(R.id.tv_clean_history);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);
        spreadView = ((SpreadView) view.findViewById(R.id.spread_view));
        windmillView = ((WindmillView) view.findViewById(R.id.windmill_view));
        cleanCompleteCircle = ((ImageView) view.findViewById(R.id.iv_clean_complete_circle));
        centerLayout = (RelativeLayout) view.findViewById(R.id.rl_center_layout);
        populateGridFunctions();
        setupAds();
        setupCleanButton();
        setupCleanHistory();
    }

    /**
     * Shows the running total cleaned so far, read from CleanSettings with 0 as the default, and
     * hides the line when the total is 0. It also installs the scroll listener, so calling it
     * again from onResume replaces that listener rather than adding a second one.
     */
    private void setupCleanHistory() {
        if (cleanHistoryText != null) {
            long totalCleanSize = CleanSettings.getTotalCleanSize(getActivity(), 0);
            if (totalCleanSize != 0) {
                String share = SizeFormatter.formatSize(totalCleanSize);
                cleanHistoryText.setVisibility(View.VISIBLE);
                cleanHistoryText.setText("已累计为您清理" + share);
            } else {
                cleanHistoryText.setVisibility(View.GONE);
            }
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Every scroll lets topBgCallback follow the page. While a scan runs, the
                    // sticky bar is left alone, and it is faded only while it is visible.
                    if (topBgCallback != null) {
                        topBgCallback.onScrollViewScroll(v);
                    }
                    if (ScanHelp.getInstance().isScanning()) {
                        return;
                    }
                    if (suspendLayout != null && suspendLayout.getVisibility() == View.VISIBLE) {
                        // Alpha grows linearly with scroll until one header height has been
                        // scrolled. Example: with maxHeight 684px, scrollY 342 gives max(-342,
                        // -684) = -342, whose absolute value is 342, and 342*255/684 = 127. A
                        // scrollY of 1000 is capped at -684 and gives 255, and a scrollY of 0
                        // gives 0.
                        int maxHeight = DensityUtil.dp2px(252) - StatusBarUtils.getStatusBarHeight();
                        int alpha = Math.abs(Math.max(-scrollY, -maxHeight)) * 255 / maxHeight;
                        setSuspendAlpha(alpha);
                        // Sent at most once per instance, the first time the bar becomes at all
                        // visible.
                        if (showTopBgTip && alpha > 0) {
                            StatisticSender.sendPropEvent(new StatEvent.Builder()
                                    .setEventName("show")
                                    .setType("cleanTab")
                                    .setPageName("main")
                                    .setPosition("topClean")
                                    .build());
                            showTopBgTip = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Fades the sticky bar by rewriting the alpha byte of its text colours and setting the same
     * alpha on both backgrounds. The colours are read back from the views, so each call keeps the
     * current RGB and only swaps the alpha.
     */
    private void setSuspendAlpha(int alpha) {
        if (suspendLayout == null | suspendCleanButton == null | suspendUnit == null) {
            return;
        }
        if (suspendSize == null) {
            return;
        }
        try {
            String hexAlpha = Integer.toHexString(alpha);
            int size = suspendCleanButton.getCurrentTextColor();
            int unit = suspendSize.getTextColors().getDefaultColor();

            StringBuilder alphaBuilder = new StringBuilder();
            // Turns alpha into two hex digits. Example: alpha 10 gives 'a', which is padded to
            // '0a', while alpha 200 gives 'c8' unchanged.
            if (hexAlpha.length() == 1) {
                alphaBuilder.append("0").append(hexAlpha);
            } else {
                alphaBuilder.append(hexAlpha);
            }

            // Integer.toHexString drops leading zeros, so a colour such as 0x00123456 comes out as
            // '123456'. Padding restores eight digits, '00123456', so substring(2) strips exactly
            // the alpha byte. Joined with '0a', this gives '#0a123456' for Color.parseColor.
            String hexUnitColor = padHexColor(Integer.toHexString(unit));
            String hexSizeColor = padHexColor(Integer.toHexString(size));

            String unitColor = alphaBuilder.toString() + hexUnitColor.substring(2);
            String sizeColor = alphaBuilder.toString() + hexSizeColor.substring(2);

            int unitInt = Color.parseColor("#" + unitColor);
            int sizeInt = Color.parseColor("#" + sizeColor);

            // The colour read from suspendSize goes to both the size and unit texts, while the
            // button keeps its own colour.
            suspendSize.setTextColor(unitInt);
            suspendUnit.setTextColor(unitInt);
            suspendCleanButton.setTextColor(sizeInt);
            suspendCleanButton.getBackground().mutate().setAlpha(alpha);
            suspendLayout.getBackground().mutate().setAlpha(alpha);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left-pads with '0' up to eight characters, and strings that are already eight long come back
     * unchanged. Example: 'ff00' becomes '0000ff00'.
     */
    private String padHexColor(String hexColor) {
        int length = hexColor.length();
        StringBuilder stringBuilder = new StringBuilder();
        if (length < 8) {
            while (length < 8) {
                stringBuilder.setLength(0);
                stringBuilder.append("0");
                stringBuilder.append(hexColor);
                hexColor = stringBuilder.toString();
                length = hexColor.length();
            }
        }
        return hexColor;
    }

    private void setupCleanButton() {
        // The tag, set by the scan callbacks, picks the action. With no Integer tag, or with
        // STATE_SCANNING, no position is set and no statistic is sent.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String position = "";
                if (view != null && view.getTag() instanceof Integer) {
                    switch ((Integer) view.getTag()) {
                        case STATE_CLEAN:
                            position = "cleanButton";
                            startCleanScreen();
                            cleanClicked = true;
                            break;
                        case STATE_RECLEAN:
                            position = "reclean";
                            if (presenter != null){
                                presenter.startScan();
                            }

                            break;
                    }
                }
                if (!TextUtils.isEmpty(position)) {
                    StatisticSender.sendPropEvent(new StatEvent.Builder()
                            .setEventName("click")
                            .setType("cleanTab")
                            .setPageName("main")
                            .setPosition(position)
                            .build());
                }
            }
        });
        // Scales around the view's centre between 100% and 110%, each half-cycle taking 333ms and
        // reversing forever, which makes a pulse of about two thirds of a second.
        buttonPulseAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        buttonPulseAnim.setDuration(333);
        buttonPulseAnim.setRepeatCount(ScaleAnimation.INFINITE);
        buttonPulseAnim.setRepeatMode(ScaleAnimation.REVERSE);
    }

    /**
     * Builds the four grid tiles, each with an icon, title, target activity, optional action and
     * statistic position, plus a type number passed through setType. Only the third tile carries
     * an action string. The list reaches the adapter only if the adapter exists, and bindViews
     * creates it just before this call.
     */
    private void populateGridFunctions() {
        ArrayList<GridFunAdapter.GridFunItem> list = new ArrayList<>();
        list.add(new GridFunAdapter.GridFunItem(R.drawable.home_ic_speedup, AppActivityTracker.getContext()
                .getString(R.string.phone_speed_on), SpeedupActivity.class, null,
                "speedUp").setType(3));
        list.add(new GridFunAdapter.GridFunItem(R.drawable.home_ic_viruskilling, AppActivityTracker.getContext()
                .getString(R.string.virus_clean), VirusCleanActivity.class, null,
                "virus").setType(4));
        list.add(new GridFunAdapter.GridFunItem(R.drawable.home_ic_wechatclean, AppActivityTracker.getContext()
                .getString(R.string.wechat_clean), TencentCleanActivity.class, "clean_wechat", "wechatClean").setType(1));
        list.add(new GridFunAdapter.GridFunItem(R.drawable.home_ic_pictureclean, AppActivityTracker.getContext()
                .getString(R.string.pic_clean), PicCleanActivity.class, null, "picClean")
                .setType(5));
        if (gridAdapter != null) {
            gridAdapter.setItems(list);
            gridAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Rebuilds all three lists from the current settings. Each populate method clears its
     * container first, so repeated calls from onResume or from the auto-clean switch do not
     * duplicate rows. Features with a switch move between the closed and opened containers as
     * their state changes.
     */
    private void refreshListFunctions() {
        populateClosedItems();
        populateListFunctions();
        populateOpenedItems();
    }

    /**
     * Fills the fixed feature list. createListItem returns null when the fragment has no context,
     * so every add is guarded.
     */
    private void populateListFunctions() {
        listFunctionContainer.removeAllViews();
        View videoClean = createListItem(R.drawable.home_ic_videoclean, AppActivityTracker.getContext().getString(R.string.video_clean), AppActivityTracker.getContext().getString(R.string.video_clean_desc),
                listFunctionContainer, true, ClassifyActivity.class, "show_video_clean", "videoClean", 0);
        if (videoClean != null) {
            listFunctionContainer.addView(videoClean);
        }
        View apkClean = createListItem(R.drawable.home_ic_apkclean, AppActivityTracker.getContext().getString(R.string.apk_manager), AppActivityTracker.getContext().getString(R.string.apk_manager_desc),
                listFunctionContainer, true, ClassifyActivity.class, "show_apk_files", "appClean", 0);
        if (apkClean != null) {
            listFunctionContainer.addView(apkClean);
        }
        // Queried only while false; once BatteryOptimizationHelper reports true, the row stays for
        // the rest of this fragment's life.
        if (!realtimeProtectOn) {
            realtimeProtectOn = BatteryOptimizationHelper.shouldShowBatteryGuide();
        }
        if (realtimeProtectOn) {
            View realTimeProtect = createListItem(R.drawable.home_ic_realtimeprotection, "实时防护", "开启后，手机优化更彻底、更及时", listFunctionContainer, true, ProtectionActivity.class, "", "realtimeProtect", 0);
            if (realTimeProtect != null) {
                listFunctionContainer.addView(realTimeProtect);
            }
        }
        View wquickClean = createListItem(R.drawable.home_ic_qqclean, "QQ专清", "大量QQ垃圾文件占用空间", listFunctionContainer, true, TencentCleanActivity.class, "clean_qq", "qqClean", 0);
        if (wquickClean != null) {
            listFunctionContainer.addView(wquickClean);
        }
        CharSequence cpuCoolTemp = "缓解手机发热";
        float cutDownTemp = 0;
        // The temperature tip appears only when the flag is still set, CpuCooler has a positive
        // reading and cooling is due. The random drop from randomRate is shown with one decimal.
        // It is also passed to createListItem, which sends it to CpuCoolActivity as
        // key_cut_down_temp; otherwise 0 is passed.
        if (cpuCoolEnabled && CpuCooler.getInstance().getTemp() > 0.0f && CpuCooler.getInstance().isCoolDue()) {
            cutDownTemp = CpuCooler.getInstance().randomRate();
            String formatTemp = String.format("%.1f", cutDownTemp);
            cpuCoolTemp = Html.fromHtml(AppActivityTracker.getContext().getString(R.string.cpu_cool_tip, formatTemp + "℃"));
        }
        View cpuCool = createListItem(R.drawable.home_ic_cpucooling, "CPU降温", cpuCoolTemp, listFunctionContainer, true, CpuCoolActivity.class, "", "coolClean", cutDownTemp);
        if (cpuCool != null) {
            listFunctionContainer.addView(cpuCool);
        }
        CharSequence powerText = "优化电池使用时间";
        // The power tip needs the flag, a ready store, at least one pending app and an expired
        // cooldown. Example: 3 pending apps fill the tip resource with '3款'. refreshPowerSavingTip
        // tests the same conditions when it updates this row later.
        if (powerSavingEnabled && AppDataCenter.getInstance().isStoreReady() && AppDataCenter.getInstance().getPendingApps().size() != 0 && PowerSaveTimer.isCooldownOver()) {
            powerText = Html.fromHtml(AppActivityTracker.getContext().getString(R.string.power_saving_tip, AppDataCenter.getInstance().getPendingApps().size() + "款"));
        }
        View powerSaving = createListItem(R.drawable.home_ic_powersaving, "超强省电", powerText, listFunctionContainer, true, PowerSavingActivity.class, "", "powerClean", 0);
        if (powerSaving != null) {
            listFunctionContainer.addView(powerSaving);
        }
        // This row is the only one in the list created without a divider.
        View picRecycleBin = createListItem(R.drawable.home_ic_recyclebin, getString(R.string.pic_recyclebin), getString(R.string.pic_recyclebin_about), listFunctionContainer, false, RecycleBinActivity.class, "", "recycle", 0);
        if (picRecycleBin != null) {
            listFunctionContainer.addView(picRecycleBin);
            if (!recycleTipShown) {
                StatisticSender.sendPropEventFull("show", "cleanTab", "main", "recycle");
                recycleTipShown = true;
            }
        }
    }

    /**
     * Shows switch or guide rows for features that are not on yet: auto clean when its local
     * switch is off, notification cleaning when it is supported but not running, and the
     * camouflage lock when it is disabled. The container stays hidden unless at least one row is
     * added. populateOpenedItems tests the opposite running state, so each feature shows in at
     * most one of the two containers, and notification cleaning shows in neither when it is
     * unsupported.
     */
    private void populateClosedItems() {
        if (closedItemsContainer == null || getContext() == null) {
            return;
        }
        closedItemsContainer.removeAllViews();
        closedItemsContainer.setVisibility(View.GONE);
        if (!AppSettings.isAutoCleanLocalSwitch()) {
            LinearLayout autoClean = new LinearLayout(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = DensityUtil.dp2px(5);
            ll.rightMargin = DensityUtil.dp2px(5);
            autoClean.setLayoutParams(ll);
            autoClean.setOrientation(LinearLayout.VERTICAL);
            autoClean.setBackgroundResource(R.drawable.home_contentbg);
            View autoCleanSetting = createSwitchItem(R.drawable.home_ic_autoclean, "自动清理", "每日解锁后自动清理垃圾", autoClean, AutoCleanSettingActivity.class, "", "notificationClean");
            if (autoCleanSetting != null) {
                autoClean.addView(autoCleanSetting);
                closedItemsContainer.addView(autoClean);
                closedItemsContainer.setVisibility(View.VISIBLE);
            }
        }
        // Notification cleaning counts as supported only above API 18 and when AppIconLoader
        // allows it. It counts as running only with notification access and the setting enabled.
        boolean isRobotNotificationEnable = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && com.zenretec.util.AppIconLoader.isNotificationCleanSupported();
        boolean isServiceRunning = com.zenretec.util.AppIconLoader.hasNotificationAccess() && AppSettings.isEnableCleanNotification();
        if (isRobotNotificationEnable && !isServiceRunning) {
            LinearLayout antiRaiding = new LinearLayout(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = DensityUtil.dp2px(5);
            ll.rightMargin = DensityUtil.dp2px(5);
            antiRaiding.setLayoutParams(ll);
            antiRaiding.setOrientation(LinearLayout.VERTICAL);
            antiRaiding.setBackgroundResource(R.drawable.home_contentbg);
            View antiRaidingView = createSwitchItem(R.drawable.home_ic_notificationclean, "通知栏清理", "远离通知打扰", antiRaiding, NotificationGuideActivity.class, "", "notificationClean");
            if (antiRaidingView != null) {
                antiRaiding.addView(antiRaidingView);
                closedItemsContainer.addView(antiRaiding);
                closedItemsContainer.setVisibility(View.VISIBLE);
            }
        }

        boolean isLockServiceRunning = LockAppFilter.isCamouflageEnabled();
        if (!isLockServiceRunning) {
            // The wrapper here is a FrameLayout with the same card background and 5dp side margins
            // as the other wrappers.
            FrameLayout applocker = new FrameLayout(getContext());
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = DensityUtil.dp2px(5);
            ll.rightMargin = DensityUtil.dp2px(5);
            applocker.setLayoutParams(ll);
            applocker.setBackgroundResource(R.drawable.home_contentbg);
            View applockerView = createSwitchItem(R.drawable.home_ic_applicationlock, getString(R.string.application_deceive), getString(R.string.application_deceive_about), applocker, CamouflageGuideActivity.class, "", "applock2");
            if (applockerView != null) {
                applocker.addView(applockerView);
                closedItemsContainer.addView(applocker);
                closedItemsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lists features that are already on as plain rows with a status subtitle and no divider, in
     * the order lock, auto clean, notification cleaning. Tapping a row opens its settings or guide
     * screen.
     */
    private void populateOpenedItems() {
        if (openedItemsContainer == null || getContext() == null) {
            return;
        }
        openedItemsContainer.removeAllViews();
        openedItemsContainer.setVisibility(View.GONE);
        boolean isLockServiceRunning = LockAppFilter.isCamouflageEnabled();
        if (isLockServiceRunning) {
            FrameLayout applocker = new FrameLayout(getContext());
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = DensityUtil.dp2px(5);
            ll.rightMargin = DensityUtil.dp2px(5);
            applocker.setLayoutParams(ll);
            applocker.setBackgroundResource(R.drawable.home_contentbg);
            View applockerView = createListItem(R.drawable.home_ic_applicationlock, getString(R.string.application_deceive), getString(R.string.opened), applocker, false, CamouflageGuideActivity.class, "", "applock2", 0);
            if (applockerView != null) {
                applocker.addView(applockerView);
                openedItemsContainer.addView(applocker);
                openedItemsContainer.setVisibility(View.VISIBLE);
            }
        }
        if (AppSettings.isAutoCleanLocalSwitch()) {
            LinearLayout autoClean = new LinearLayout(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = DensityUtil.dp2px(5);
            ll.rightMargin = DensityUtil.dp2px(5);
            autoClean.setLayoutParams(ll);
            autoClean.setOrientation(LinearLayout.VERTICAL);
            autoClean.setBackgroundResource(R.drawable.home_contentbg);
            View autoCleanSetting = createListItem(R.drawable.home_ic_autoclean, "自动清理", "已开启", autoClean, false, AutoCleanSettingActivity.class, "", "notificationClean", 0);
            if (autoCleanSetting != null) {
                autoClean.addView(autoCleanSetting);
                openedItemsContainer.addView(autoClean);
                openedItemsContainer.setVisibility(View.VISIBLE);
            }
        }
        boolean isRobotNotificationEnable = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && com.zenretec.util.AppIconLoader.isNotificationCleanSupported();
        boolean isServiceRunning = com.zenretec.util.AppIconLoader.hasNotificationAccess() && AppSettings.isEnableCleanNotification();
        if (isRobotNotificationEnable && isServiceRunning) {
            LinearLayout antiRaiding = new LinearLayout(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = DensityUtil.dp2px(5);
            ll.rightMargin = DensityUtil.dp2px(5);
            antiRaiding.setLayoutParams(ll);
            antiRaiding.setOrientation(LinearLayout.VERTICAL);
            antiRaiding.setBackgroundResource(R.drawable.home_contentbg);
            View antiRaidingView = createListItem(R.drawable.home_ic_notificationclean, "通知栏清理", "已开启", antiRaiding, false, NotificationGuideActivity.class, "", "notificationClean", 0);
            if (antiRaidingView != null) {
                antiRaiding.addView(antiRaidingView);
                openedItemsContainer.addView(antiRaiding);
                openedItemsContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inflates a row with a switch button, and returns null without a context. The target class is
     * compared by simple name. For AutoCleanSettingActivity only the switch reacts: it turns the
     * local auto-clean switch on, shows a toast, reports, and rebuilds the lists so the row moves
     * to the opened container. The row itself then has no click action. For any other class, the
     * row opens that activity and the switch gets no listener.
     */
    private View createSwitchItem(@DrawableRes int iconRes, final String title, final CharSequence subtitle, ViewGroup container, final Class<? extends Activity> cls, final String action, final String position) {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        View item = LayoutInflater.from(context).inflate(R.layout.layout_clean_list_func_item_with_switch, container, false);
        ImageView iconView = (ImageView) item.findViewById(R.id.listFuncIcon);
        iconView.setImageResource(iconRes);
        TextView titleView = (TextView) item.findViewById(R.id.listFuncText);
        titleView.setText(title);
        TextView subtitleView = (TextView) item.findViewById(R.id.listFuncSubText);
        subtitleView.setText(subtitle);
        TextView switchBtn = (TextView) item.findViewById(R.id.tv_switch);
        if (cls != null) {
            if (!cls.getSimpleName().equals("AutoCleanSettingActivity")) {
                item.setOnClickListener(v -> {
                    Intent intent = new Intent(AppActivityTracker.getContext(), cls);
                    // The Intent is built on the context from AppActivityTracker and flagged
                    // FLAG_ACTIVITY_NEW_TASK. An action is set only when the string is non-empty.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                    context.startActivity(intent);
                    StatisticSender.sendPropEvent(new StatEvent.Builder()
                            .setEventName("click")
                            .setType("cleanTab")
                            .setPageName("main")
                            .setPosition(position)
                            .build());
                });
            }


        }
        if (cls != null) {
            if (cls.getSimpleName().equals("AutoCleanSettingActivity")) {
                switchBtn.setOnClickListener(v -> {
                    AppSettings.setAutoCleanLocalSwitch(true);
                    ToastUtils.show(getResources().getString(R.string.auto_clean_is_open));
                    StatisticSender.sendPropEventFull("open", "autoClean", "main", "list");
                    refreshListFunctions();
                });
            }

        }

        return item;
    }

    /**
     * Inflates a plain feature row and tags it with its statistic position, which
     * refreshPowerSavingTip later uses to find the power row. A click opens cls, with extra steps
     * for some targets, and then sends the click statistic. It returns null without a context.
     * With a null class, the row is shown but does nothing when tapped.
     */
    private View createListItem(@DrawableRes int iconRes,
                                final String title, final CharSequence subtitle,
                                ViewGroup container, boolean showDivider,
                                final Class<? extends Activity> cls, final String action,
                                final String position, final float cutDownTemp) {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        View item = LayoutInflater.from(context).inflate(R.layout.layout_clean_list_func_item, container, false);
        item.setTag(position);
        ImageView iconView = (ImageView) item.findViewById(R.id.listFuncIcon);
        iconView.setImageResource(iconRes);
        TextView titleView = (TextView) item.findViewById(R.id.listFuncText);
        titleView.setText(title);
        TextView subtitleView = (TextView) item.findViewById(R.id.listFuncSubText);
        subtitleView.setText(subtitle);
        View divider = item.findViewById(R.id.divider);
        divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        if (cls != null) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppActivityTracker.getContext(), cls);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opening the cooling or power screen clears its static flag, so later
                    // rebuilds in this process show the plain subtitle. The cooling screen also
                    // receives the temperature drop that was shown.
                    if (cls == CpuCoolActivity.class) {
                        intent.putExtra("key_cut_down_temp", cutDownTemp);
                        cpuCoolEnabled = false;
                    } else if (cls == PowerSavingActivity.class) {
                        powerSavingEnabled = false;
                    }
                    // Clicks toward the auto-clean settings get an extra statistic on top of the
                    // generic one sent below.
                    if (cls == AutoCleanSettingActivity.class) {
                        StatisticSender.sendPropEventFull("click", "autoClean",
                                "out", "setting");
                    }
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                    context.startActivity(intent);

                    StatisticSender.sendPropEvent(new StatEvent.Builder()
                            .setEventName("click")
                            .setType("cleanTab")
                            .setPageName("main")
                            .setPosition(position)
                            .build());
                }
            });
        }
        return item;
    }

    /**
     * Loads one native ad into nativeAdView and binds its data when the view reports exposure,
     * ignoring the report once the fragment is detached. The end of the no-garbage animation
     * triggers showTopAd, so the top ad is requested only after that animation, which plays for an
     * empty result, has finished. The bottom ad goes into adContainer, as video when
     * CleanBottomVideoAdConfig is switched on and with an empty type otherwise.
     */
    private void setupAds() {
        nativeAdView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(DataEntity dataEntity) {
                if (dataEntity == null || !isAdded() || nativeAdView == null) {
                    return;
                }
                nativeAdView.bindData(dataEntity, true);
            }

            @Override
            public void onClick() {
            }
        });
        String position = "cleanTab";
        nativeAdView.loadAd(getActivity(), 1, position);

        noGarbageAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isAdded() || isSuspended()) {
                    return;
                }
                showTopAd();
            }
        });
        String adType = "";
        CleanBottomVideoAdConfig adConfig = new CleanBottomVideoAdConfig();
        if (adConfig.isSwitchOn()) {
            adType = "video";
        }
        AdLoader.loadAd(adContainer, getActivity(), position, adType, null);
    }


    /**
     * Restarts the windmill and rebuilds the lists on every resume. When the scan has already
     * finished, the first resume counts the size up from zero, setting sizeAnimating first so that
     * onDataChange calls wait, and every resume refreshes the cleaned total. resumeScan then runs
     * each time, and the grid is redrawn only when the fragment is added and visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (windmillView != null) {
            windmillView.start();
        }
        refreshListFunctions();
        if (presenter != null) {
            if (presenter.isScanFinished()) {
                if (firstResume) {
                    sizeAnimating = true;
                    playSizeAnimation();
                }
                setupCleanHistory();
            }
            presenter.resumeScan();
        }
        firstResume = false;
        if (isAdded() && isVisible() && gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Stops the windmill and the grid's flashing and detaches the view from the presenter;
        // onResume later calls resumeScan on the same presenter.
        super.onPause();
        if (windmillView != null) {
            windmillView.stop();
        }
        if (gridAdapter != null) {
            gridAdapter.cancelFlashAnimation();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate, hides the no-garbage animation, stops the scan
        // and releases the windmill.
        super.onDestroy();
        AppDataCenter.getInstance().removeObserver(this);
        EventBus.getDefault().unregister(this);
        setScanAnimVisible(false);
        if (presenter != null) {
            presenter.stopScan();
        }
        if (windmillView != null) {
            windmillView.release();
        }
    }

    /**
     * Writes the split size into both the large display and the sticky bar, then recolours for the
     * size band. If the size cannot be split into two parts, the texts keep their old values, but
     * the colour band still follows totalSize.
     */
    @Override
    public void refreshScanSize(long totalSize) {
        if (!isAdded()) {
            return;
        }
        if (presenter == null) {
            return;
        }
        if (sizeText != null && unitText != null) {
            String[] sizeSplit = SizeFormatter.splitSizeParts(totalSize);
            if (sizeSplit != null && sizeSplit.length == 2) {

                sizeText.setText(sizeSplit[0]);
                unitText.setText(sizeSplit[1]);

                suspendSize.setText(sizeSplit[0]);
                suspendUnit.setText(sizeSplit[1]);

            }
            updateBackgroundByScanSize(totalSize);
        }
    }

    @Override
    public void onScanEnd() {
        if (!isAdded()) {
            return;
        }
        // Hands over to startDataUpdate, which runs the follow-up data load only while the static
        // flag allows it.
        startDataUpdate();
    }

    /**
     * Picks one of three colour themes from the total junk size in bytes: up to 30 MiB
     * (31,457,280) is blue, up to 300 MiB (314,572,800) is orange, and anything above is red.
     * Example: 50 MiB, or 52,428,800 bytes, is over the first limit and within the second, so it
     * is orange. The header colour is pushed and the sticky bar restyled only while the bar is
     * visible, and topBgColor is updated only when topBgCallback exists. The views used here come
     * from bindViews.
     */
    private void updateBackgroundByScanSize(long totalSize) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (totalSize <= 30 * 1024 * 1024) {
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_blue);
            bgMoreLayout.setBackgroundResource(R.drawable.scan_gradient_blue_more);
            if (topBgCallback != null && isSuspendVisible()) { //顶部背景
                topBgColor = ContextCompat.getColor(getActivity(), R.color.color_home_bg_start_blue);
                topBgCallback.onTopBgUpdate(topBgColor, topBgOffset);
            }
            if (isSuspendVisible()) {
                updateSuspendStyle(topBgColor, R.drawable.bg_suspend_clean_green_btn, R.color.color_speedup_blue);
                // updateSuspendStyle has just set the button text to the faded colour; this line
                // replaces it with the opaque header colour.
                suspendCleanButton.setTextColor(topBgColor);
            }
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_blue);
            // A size of exactly 0, which showScanStopView passes for an empty result, shows the
            // after-clean ball instead of the green scanning ball.
            scanIcon.setBackgroundResource(totalSize == 0 ? R.drawable.home_cleanafter_bg_ball : R.drawable.home_scan_bg_greenball);
            scanStatusText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            windmillView.setBgColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.view_wind_bg_blue));
        } else if (totalSize <= 300 * 1024 * 1024) {
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_orange);
            bgMoreLayout.setBackgroundResource(R.drawable.scan_gradient_orange_more);
            if (topBgCallback != null && isSuspendVisible()) {
                topBgColor = ContextCompat.getColor(getActivity(), R.color.color_home_bg_start_orange);
                topBgCallback.onTopBgUpdate(topBgColor, topBgOffset);
            }
            if (isSuspendVisible()) {
                updateSuspendStyle(topBgColor, R.drawable.bg_suspend_clean_orange_btn, R.color.color_home_cleanbtn_orange);
                suspendCleanButton.setTextColor(topBgColor);
            }
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_orange);
            scanIcon.setBackgroundResource(R.drawable.home_scan_bg_orangeball);
            scanStatusText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            windmillView.setBgColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.view_wind_bg_orange));

        } else {
            //大于300M显示红色背景
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_red);
            bgMoreLayout.setBackgroundResource(R.drawable.scan_gradient_red_more);
            if (topBgCallback != null && isSuspendVisible()) {
                topBgColor = ContextCompat.getColor(getActivity(), R.color.color_home_bg_start_red);
                topBgCallback.onTopBgUpdate(topBgColor, topBgOffset);
            }
            if (isSuspendVisible()) {
                updateSuspendStyle(topBgColor, R.drawable.bg_suspend_clean_red_btn, R.color.color_speedup_red);
                suspendCleanButton.setTextColor(topBgColor);
            }
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_red);
            scanIcon.setBackgroundResource(R.drawable.home_scan_bg_redball);
            scanStatusText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            windmillView.setBgColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.view_wind_bg_red));
        }

    }

    /**
     * Loads the extra scanner data. The static flag is cleared at the start, so later scan ends do
     * not start it again. The listener is set on the default junk scanner before refreshContent,
     * so its updateEnd can redraw the grid and start loading similar pictures. If the scanner has
     * already finished with a positive total, the grid is also redrawn at once.
     */
    private void startDataUpdate() {
        if (!dataUpdatable) {
            return;
        }
        dataUpdatable = false;
        if (!dataLoading) {
            TencentJunkScanner.getDefaultScanner().setDataListener(new DataUpdateListener() {  //微信，qq清理模块数据加载
                @Override
                public void update(boolean loading) {
                }

                @Override
                public void updateEnd() {
                    refreshGridAdapter();
                    JunkSimilarPicManage.getInstance().loadSimilarPics();
                }


                @Override
                public void removeEnd() {

                }
            });
            TencentJunkScanner.getDefaultScanner().refreshContent();
            if (TencentJunkScanner.getDefaultScanner().isFinished() && TencentJunkScanner.getDefaultScanner().getTotalSize() > 0) {
                refreshGridAdapter();
            }
        }
    }

    /**
     * Posts through BackgroundExecutor and re-checks attachment and activity validity when the
     * task runs, because the scanner listener can fire after the fragment has gone. It sets the
     * static wechatScanPending flag on GridFunAdapter before asking the adapter to redraw.
     */
    private void refreshGridAdapter() {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (ActivityUtils.isActivityInvalid(getActivity())) {
                    return;
                }
                if (gridAdapter != null) {
                    GridFunAdapter.wechatScanPending = true;
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Switches the header into scanning mode. The windmill and spread view are shown with the
     * windmill at normal speed, the size display is shown, and the status line, completion circle
     * and no-garbage animation are hidden. The clean button is tagged STATE_SCANNING, dimmed to
     * 60% and stripped of its pulse, and the sticky bar is hidden until a result arrives. The
     * scanAnimStarted guard makes repeated calls do nothing until stopScanAnim runs.
     */
    @Override
    public void startScanAnim() {
        if (!isAdded() || scanAnimStarted) {
            return;
        }
        scanAnimStarted = true;
        scanStatusText.setVisibility(View.GONE);
        scanIcon.setVisibility(View.VISIBLE);
        spreadView.setVisibility(View.VISIBLE);
        windmillView.setVisibility(View.VISIBLE);
        windmillView.start();
        windmillView.setSlow(false);
        cleanCompleteCircle.setVisibility(View.GONE);
        if (scanIcon != null) {
            // Posted so it runs after layout, when getLocationInWindow gives real coordinates. It
            // re-checks that the scan has not finished in the meantime.
            scanIcon.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (presenter == null || presenter.isScanFinished()) {
                        return;
                    }
                    if (scanAnimHelper == null) {
                        scanAnimHelper = new ParticleEffect(getActivity());
                    }
                    if (scanAnimHelper.running) {
                        return;
                    }
                    scanAnimHelper.running = true;
                    int[] loc = new int[2];
                    scanIcon.getLocationInWindow(loc);
                    // A zero coordinate on either axis is treated as not yet placed, and no
                    // particles are emitted.
                    if (loc[0] == 0 || loc[1] == 0) {
                        return;
                    }
                    loc[0] += scanIcon.getWidth() / 2;
                    loc[1] += scanIcon.getHeight() / 2;
                    scanAnimHelper.clearParticles();
                    scanAnimHelper.running = true;
                    // Twenty emissions around the scan icon inside centerLayout, after any
                    // leftover particles have been cleared.
                    for (int i = 0; i < 20; i++) {
                        scanAnimHelper.emitParticles(centerLayout, getActivity(), scanIcon);
                    }
                }
            });
        }
        if (sizeAndUnitLayout != null && noGarbageTip != null && scanStatusText != null) {
            sizeAndUnitLayout.setVisibility(View.VISIBLE);
            noGarbageTip.setVisibility(View.GONE);
        }
        setScanAnimVisible(false);
        if (cleanButton != null) {
            cleanButton.setText(getString(R.string.scaning));
            cleanButton.setTag(STATE_SCANNING);
            Animation animation = cleanButton.getAnimation();
            if (animation != null) {
                buttonPulseAnim.cancel();
                cleanButton.setAnimation(null);
            }
            cleanButton.setAlpha(0.6f);
        }
        if (gridAdapter != null) {
            gridAdapter.setScanAnimating(false);
        }
        if (suspendLayout != null) {
            suspendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopScanAnim() {
        // Keeps the windmill at normal speed, stops particle emission and clears the start guard
        // so the next scan can run startScanAnim again; all of this happens only when windmillView
        // is bound.
        if (!isAdded()) {
            return;
        }
        if (windmillView != null) {
            windmillView.setSlow(false);
            if (scanAnimHelper != null) {
                scanAnimHelper.stopEmitting();
            }
            scanAnimStarted = false;
        }
    }

    @Override
    public void showScanStopView(long scanFinalSize) {
        // Shows the final scan result. When junk was found, the windmill turns slowly, the status
        // line links to the detail page, the button becomes STATE_CLEAN with its pulse, and the
        // sticky bar appears with an alpha that matches the current scroll. When nothing was
        // found, the completion circle and no-garbage animation replace the size display, the
        // button becomes STATE_RECLEAN, the colours fall back to the blue band and the sticky bar
        // is hidden. It returns early while detached or before the needed views are bound.
        if (!isAdded() || sizeAndUnitLayout == null || noGarbageTip == null || scanStatusText == null || cleanButton == null) {
            return;
        }
        cleanButton.setAlpha(1f);
        if (scanFinalSize > 0) {
            spreadView.setVisibility(View.VISIBLE);
            windmillView.setVisibility(View.VISIBLE);
            windmillView.start();
            windmillView.setSlow(true);
            sizeAndUnitLayout.setVisibility(View.VISIBLE);
            noGarbageTip.setVisibility(View.GONE);
            scanStatusText.setVisibility(View.VISIBLE);
            scanStatusText.setText(getString(R.string.goto_clean_detail));
            setScanAnimVisible(false);
            scanStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSilverPage();
                    StatisticSender.sendPropEvent(new StatEvent.Builder()
                            .setEventName("click")
                            .setType("cleanTab")
                            .setPageName("main")
                            .setPosition("cleanBall")
                            .build());
                }
            });
            cleanButton.setTag(STATE_CLEAN);
            cleanButton.setText(getString(R.string.clean));
            // Writes the final number into both displays and picks the colour band. After a scan
            // the sticky bar is still hidden at this point, so the sticky styling step of
            // updateBackgroundByScanSize is skipped, and the alpha is set just below.
            refreshScanSize(scanFinalSize);
            if (suspendLayout != null) {
                suspendLayout.setVisibility(View.VISIBLE);
                int maxHeight = DensityUtil.dp2px(252) - StatusBarUtils.getStatusBarHeight();
                if (scrollView != null) {
                    // Same formula as the scroll listener, so the bar matches a page that is
                    // already scrolled; at scroll 0 it stays transparent.
                    int alpha = Math.abs(Math.max(-scrollView.getScrollY(), -maxHeight)) * 255 / maxHeight;
                    setSuspendAlpha(alpha);
                    if (showTopBgTip && alpha > 0) {
                        StatisticSender.sendPropEvent(new StatEvent.Builder()
                                .setEventName("show")
                                .setType("cleanTab")
                                .setPageName("main")
                                .setPosition("topClean")
                                .build());
                        showTopBgTip = false;
                    }
                }
            }
            Animation animation = cleanButton.getAnimation();
            // Started only when no animation is attached, so a repeated call does not restart the
            // pulse.
            if (animation == null) {
                cleanButton.startAnimation(buttonPulseAnim);
            }
            if (gridAdapter != null) {
                gridAdapter.setScanAnimating(false);
            }
        } else {
            spreadView.setVisibility(View.GONE);
            windmillView.setVisibility(View.GONE);
            windmillView.stop();
            cleanCompleteCircle.setVisibility(View.VISIBLE);
            sizeAndUnitLayout.setVisibility(View.GONE);
            noGarbageTip.setVisibility(View.VISIBLE);
            scanStatusText.setVisibility(View.GONE);
            cleanButton.setTag(STATE_RECLEAN);
            cleanButton.setText(getString(R.string.scan_again));
            scanStatusText.setOnClickListener(null);
            // The animation's end triggers showTopAd through the listener added in setupAds.
            setScanAnimVisible(true);
            Animation animation = cleanButton.getAnimation();
            if (animation != null) {
                buttonPulseAnim.cancel();
                cleanButton.setAnimation(null);
            }
            if (gridAdapter != null) {
                // The grid's scan animation flag is switched on only for an empty result and off
                // in every other path.
                gridAdapter.setScanAnimating(true);
            }
            // A size of 0 selects the blue band and the after-clean ball.
            updateBackgroundByScanSize(0);
            setSuspendAlpha(0);
            suspendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the top ad unless it is already visible, as video when CleanMainTopVideoAdConfig is
     * on. When it loads, it scales up from 70% and fades in over 170ms, keeping the end state, and
     * records a screen show. When closed, it plays the reverse in 70ms, then hides the layout and
     * clears the animation so the kept end state does not linger. Each callback does nothing once
     * the fragment is detached or suspended.
     */
    private void showTopAd() {
        if (topAdLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        String adType = "";
        CleanMainTopVideoAdConfig adConfig = new CleanMainTopVideoAdConfig();
        if (adConfig.isSwitchOn()) {
            adType = "video";
        }
        AdLoader.loadAd(topAdLayout, getActivity(), "cleanTabTop", adType, new AdLoader.AdCallback() {
            @Override
            public void onAdLoaded(FrameLayout fl, AdConfigBase adConfig) {
                if (!isAdded() || isSuspended()) {
                    return;
                }
                topAdLayout.setVisibility(View.VISIBLE);
                AnimationSet animationSet = new AnimationSet(true);
                Animation scaleAnim = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(100 + 70);
                animationSet.addAnimation(scaleAnim);
                Animation alphaAnim = new AlphaAnimation(0f, 1f);
                alphaAnim.setDuration(100 + 70);
                animationSet.addAnimation(alphaAnim);
                animationSet.setFillAfter(true);
                topAdLayout.startAnimation(animationSet);
                adConfig.updateScreenShowTimes();
                StatisticSender.sendPropEventFull("show", "cleanTab", "main", "cleanGuideAD");
            }

            @Override
            public void onAdClosed() {
                if (!isAdded() || isSuspended()) {
                    return;
                }
                AnimationSet animationSet = new AnimationSet(true);
                Animation scaleAnim = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(70);
                animationSet.addAnimation(scaleAnim);
                Animation alphaAnim = new AlphaAnimation(1f, 0f);
                alphaAnim.setDuration(70);
                animationSet.addAnimation(alphaAnim);
                animationSet.setFillAfter(true);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topAdLayout.setVisibility(View.GONE);
                        topAdLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                topAdLayout.startAnimation(animationSet);
            }

            @Override
            public void onAdClicked(boolean isOpenActivity) {
                super.onAdClicked(isOpenActivity);
                StatisticSender.sendPropEventFull("click", "cleanTab", "main", "cleanGuideAD");

            }
        });
    }

    public void openSilverPage() {
        // Opens the clean detail page with from set to 4, without the start-clean flag that
        // startCleanScreen adds.
        Intent intent = new Intent(getActivity(), SilverActivity.class);
        intent.putExtra("from", 4);
        startActivity(intent);
    }

    public void startCleanScreen() {
        // Opens the same page as openSilverPage with key_show_start_clean set; skipped when
        // detached or when the activity is invalid.
        if (!isAdded()) {
            return;
        }
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), SilverActivity.class);
        intent.putExtra("key_show_start_clean", true);
        intent.putExtra("from", 4);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanPlaceholder cleanPlaceholder) {
        // Only sets two static pending flags on GridFunAdapter; no redraw is requested here.
        GridFunAdapter.speedScorePending = true;
        GridFunAdapter.virusScanPending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateDialogEvent event) {
        // When the update dialog event arrives while still added, the interstitial request runs
        // again; reportCleanTab skips it unless resumed.
        if (!isAdded()) {
            return;
        }
        reportCleanTab();
    }

    private void reportCleanTab() {
        // Requests the interstitial for the clean tab only while the fragment is resumed. It is
        // called when the view is created and on update dialog events.
        if (!isResumed()) {
            return;
        }
        String position = "cleanTab";
        InterstitialAdManager.loadAd2(position);
    }

    private void setScanAnimVisible(boolean visible) {
        // Shows and plays the no-garbage animation, or cancels and hides it. Its end listener from
        // setupAds is what leads to showTopAd.
        if (noGarbageAnim == null) {
            return;
        }
        if (visible) {
            noGarbageAnim.setVisibility(View.VISIBLE);
            noGarbageAnim.playAnimation();
        } else {
            noGarbageAnim.cancelAnimation();
            noGarbageAnim.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChange() {
        // Data-change callback, dropped while detached or during the count-up animation. Otherwise
        // a task posted through BackgroundExecutor asks the presenter to refresh the scan state,
        // checking isAdded again when it runs.
        if (!isAdded() || sizeAnimating) {
            return;
        }
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    presenter.refreshScanState();
                }
            }
        });
    }

    @Override
    public void update(CleanObservable cleanObservable, Object obj) {
        // AppDataCenter observer callback. Only the 'load_installed_apps_done' notification is
        // handled, and it refreshes the power-saving subtitle in place.
        if (obj instanceof String && TextUtils.equals((String) obj, "load_installed_apps_done")) {
            refreshPowerSavingTip();
        }
    }

    private void refreshPowerSavingTip() {
        // Updates the power row's subtitle without rebuilding the list. It returns early unless
        // the fragment is visible and the same four conditions as in populateListFunctions hold.
        // It then finds the row by its 'powerClean' tag and stops at the first match. If the row
        // or its subtitle is missing, nothing changes.
        if (!isVisible()) {
            return;
        }
        if (listFunctionContainer == null) {
            return;
        }
        if ((!powerSavingEnabled || !AppDataCenter.getInstance().isStoreReady() || AppDataCenter.getInstance().getPendingApps().size() == 0 || !PowerSaveTimer.isCooldownOver())) {
            return;
        }
        int childCount = listFunctionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listFunctionContainer.getChildAt(i);
            if (child instanceof ViewGroup && child.getTag() instanceof String &&
                    "powerClean".equals((String) child.getTag())) {
                child = ((ViewGroup) child).findViewById(R.id.listFuncSubText);
                if (child instanceof TextView) {
                    ((TextView) child).setText(Html.fromHtml(AppActivityTracker.getContext().getString(R.string.power_saving_tip, AppDataCenter.getInstance().getPendingApps().size() + "款")));
                    return;
                }
            }
        }
    }


    private boolean isSuspendVisible() {
        // Decides whether size-band changes also update the header colour and restyle the sticky
        // bar.
        return suspendLayout != null && suspendLayout.getVisibility() == View.VISIBLE;
    }
}
