/*
 * Runs the junk-clean screen through four stages: scanning, scan result, cleaning and clean
 * result. It swaps fragments into two containers as the shared ScanHelp instance reports progress.
 * While the activity is resumed, ScanHelp calls onDataChange. During a scan that shows the
 * scanning fragment and size-based header colors, and once ScanHelp reports cleaning it shows the
 * scan-finish fragment. The stop button's tag carries the stage: STOP_TAG rescans, SCAN_FINISH_TAG
 * starts cleaning through collectSelectedJunk and CleaningNewFragment, and CLEANING_TAG makes
 * presses do nothing. When the cleaning animation ends, the result is stored, ScanHelp is reset
 * and GCCleanOverFragment appears with a two-stage header animation.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.scan.JunkScanResult;
import com.cytaro.BackgroundExecutor;
import com.cytaro.InterstitialAdManager;
import com.cytaro.StatusInfo;
import com.we.model.AdTaskModel;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.CoreService;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.dumpclean.CleanOverFragment2;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.DumpCleanHelper;
import com.zenretec.ui.dumpclean.GCCleanOverFragment;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.animation.ViewAnimationHelper;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.clean.CleanPlaceholder;
import com.zenretec.ui.widget.PressedRippleLayout;
import com.zenretec.ui.widget.ScanResultTipDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;
import com.zenretec.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as scan observer, title callback and listener for the cleaning and scan-finish fragments,
 * so every stage change comes back into this activity.
 */
public class SilverActivity extends BaseCleanActivity implements View.OnClickListener, ScanHelp.ScanObserver, CleanOverFragment2.UpdateTitleCallback,
        CleaningNewFragment.OnCleaningFragmentStateListener, ScanFinishFragment.OnScanFinishFragmentInteractionListener {
    /**
     * Intent extra. When it is true and ScanHelp already holds junk groups, onCreate goes straight
     * to startCleaning without showing the scan-finish page.
     */
    public static final String KEY_SHOW_START_CLEAN = "key_show_start_clean";

    /**
     * Value of the "from" intent extra for which onBackPressed may offer the detain dialog.
     */
    public static final int FROM_RESULT_PAGE = 4;

    /**
     * Fragment tags used with findFragmentByTag to find or remove each stage. The scanning,
     * scan-finish and clean-result fragments share R.id.fl_content, so each replace there drops
     * the previous stage.
     */
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";
    private static final String SCANNING_FRAGMENT_TAG = "scanning";
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";
    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";

    /**
     * Tags stored on stopButton. onClick reads the tag, not the text, to decide what a press does.
     */
    private static final String CLEANING_TAG = "cleaning";
    private static final String STOP_TAG = "stop";
    private static final String SCAN_FINISH_TAG = "scanFinish";

    private View aniView;
    private CapsuleButton stopButton;
    private TextView junkTitleText;
    /**
     * Guards showAniView so the header animation starts once until a hide clears the flag again.
     */
    private boolean aniViewShown;
    private ScanHelp scanHelper;
    /**
     * True from startCleaning until the next scanning or scan-finish fragment is shown. While it
     * is true, onDataChange returns at once, so scan updates cannot replace the cleaning screen.
     */
    private boolean busy;

    /*用来应用大小主题的背景变换*/
    private FrameLayout pageTitleLayout;
    private View divider;
    private LinearLayout bottomLayout;
    private View cornerDecorateView;


    /**
     * Byte count handed to the cleaning and result fragments. startCleaning sets it from
     * getResidualSize; it is -1 when handleCleanResume re-shows an earlier result.
     */
    private long junkSize;

    /**
     * Set by setupStatusBarMask and consumed, then zeroed, by showAniView.
     */
    private int statusBarHeight;

    /* 兼容高版本设置状态栏 */
    private View maskView;

    /**
     * True only while the scan-finish page is up; onBackPressed requires it before offering the
     * detain dialog.
     */
    private boolean scanFinishShown = false;

    /**
     * 埋点 来源
     */
    public int from = -1;

    /**
     * Handler for the delayed result display in handleCleanResume; onDestroy removes all of its
     * callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Builds the views and attaches to ScanHelp, which may start a scan. It then reads the intent
     * extras before optionally starting to clean at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复已保存的 Fragment 状态
        if (savedInstanceState != null) {
            // With this key gone, the support library restores no fragments. A restored
            // CleaningNewFragment would lack the state listener this activity only sets on
            // instances it creates in startCleaning.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; this registration delivers the StatusInfo posts
        // handled by onEventMainThread.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_silver);
        initViews();

        initScanHelper();

        if (getIntent() != null) {// 赋值埋点来源
            from = getIntent().getIntExtra("from", -1);
        }

        // startCleaning also returns early when nothing is selected, so this groups check only
        // skips a needless collection pass.
        if (getIntent() != null && getIntent().getBooleanExtra(KEY_SHOW_START_CLEAN, false)) {
            List<JunkGroup> groups = scanHelper == null ? null : scanHelper.getJunkGroups();
            if (groups != null && groups.size() > 0) {
                startCleaning();
            }
        }

        // 记录清理使用时间
        AppSettings.recordAllCleanUsage();
        // 记录进入清理界面的时间
        AppSettings.recordCleanPageEnterTime();

        CoreService.start(SilverActivity.this);
    }

    /**
     * On KitKat and later, makes the status bar translucent and sizes mask_view to the status bar
     * height, so the title colors extend under it. Nothing happens when the reported height is 0
     * or less.
     */
    private void setupStatusBarMask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtils.setTranslucentStatusBar(this, true);
            StatusBarUtils.setStatusBarDarkMode(this, true);
            // Kept so showAniView can add the status bar height to the animated header view.
            this.statusBarHeight = statusBarHeight;
            maskView = super.findViewById(R.id.mask_view);
            // The cast requires mask_view to sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Registers the scan observer only while resumed; onPause removes it, so onDataChange is not
     * called while the activity is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (scanHelper != null) {
            scanHelper.addObserver(this);
        }
        // A set scanning flag in AppDataCenter triggers a reset before deciding between the
        // earlier result and a new scan. The flag is cleared, the title and mask return to blue,
        // and the stop button goes back to its stop state.
        if (AppDataCenter.getInstance(AppActivityTracker.getContext()).isScanning()) {

            AppDataCenter.getInstance(AppActivityTracker.getContext()).setScanning(false);

            // Forgetting the stage drawable lets applySizeTheme start again from the lowest color
            // stage.
            spareDrawable = null;

            int toColor = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.main_blue_new1);

            pageTitleLayout.setBackgroundColor(toColor);
            if (maskView != null) {
                maskView.setBackgroundColor(toColor);
            }

            resetStopButton();

            handleCleanResume();
        }

        AdTaskModel.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanHelper != null) {
            scanHelper.removeObserver(this);
        }
    }

    /**
     * Cancels everything that could call back into a destroyed activity: the button animation,
     * both animator sets and the delayed runnable posted by handleCleanResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        AdTaskModel.destroy(this);
        InterstitialAdManager.unregisterAdListener();

        if (stopButton != null) {
            stopButton.getAnimHelper().cancelAnimation();
        }

        if (titleAnimatorSet != null) {
            titleAnimatorSet.cancel();
        }

        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * getInstance returns the ScanHelp used throughout this activity; a scan is started only when
     * isScanReady reports true.
     */
    private void initScanHelper() {
        scanHelper = ScanHelp.getInstance();
        // Opened with no scan run or running: start one.
        if (scanHelper.isScanReady()) {
            DumpCleanHelper.startClean(scanHelper);
        }
    }

    /**
     * Decides what to show after onResume cleared the scanning flag. If shouldShowCleanResult
     * allows it, the result page appears after 1000 ms; otherwise DumpCleanHelper starts a new
     * scan.
     */
    private void handleCleanResume() {
        if (shouldShowCleanResult()) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may close during the delay, so the runnable checks
                        // isFinishing first.
                        if (isFinishing()) {
                            return;
                        }

                        // No measured size exists for a re-shown result, so -1 is passed on to
                        // GCCleanOverFragment.
                        junkSize = -1L;

                        showCleanOverFragment();
                    }
                }, 1000);
            }
        } else {
            DumpCleanHelper.startClean(scanHelper);
        }
    }

    /**
     * Puts the scanning fragment into fl_content. commitAllowingStateLoss lets the transaction go
     * through even after state was saved. Clearing busy lets scan updates through again.
     */
    private void showScanningFragment() {
        ScanningFragment scanningF = ScanningFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, scanningF, SCANNING_FRAGMENT_TAG).commitAllowingStateLoss();

        busy = false;
    }

    /**
     * 显示顶部色块
     */
    private void showAniView() {
        // Each scan update calls this method, so later calls return here and the repeating
        // animation is not restarted.
        if (aniViewShown) {
            return;
        }
        aniViewShown = true;

        // The status bar height is added to the view's height once, on the first show.
        aniView.getLayoutParams().height += statusBarHeight;
        // Zeroed so that showing the view again, after showScanFinish or onCleaningAnimStart hid
        // it, does not make it taller a second time.
        statusBarHeight = 0;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);

        ViewAnimationHelper.startRepeatingAnimation(this, aniView);


    }

    /**
     * Returns the attached scanning fragment, or null. Callers treat null as "not shown yet".
     */
    private ScanningFragment findScanningFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(SCANNING_FRAGMENT_TAG);
        if (f != null) {
            return (ScanningFragment) f;
        }

        return null;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Looks up the views shared across stages and routes back, settings, title and stop clicks
        // to onClick. setupStatusBarMask runs here so statusBarHeight is known before any scan
        // update reaches showAniView.
        cornerDecorateView = findViewById(R.id.fl_corner_decorate);
        overFakeHeadView = findViewById(R.id.view_over_fake_head);
        cleanDescText = (TextView) findViewById(R.id.tv_clean_desc);
        contentBgView = findViewById(R.id.view_content_bg);
        pageTitleLayout = (FrameLayout) findViewById(R.id.rl_page_title);

        stopButton = (CapsuleButton) findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);
        PressedRippleLayout backButton = (PressedRippleLayout) findViewById(R.id.prl_back);
        backButton.setOnClickListener(this);
        PressedRippleLayout settingButton = (PressedRippleLayout) findViewById(R.id.prl_setting);
        settingButton.setOnClickListener(this);
        junkTitleText = (TextView) findViewById(R.id.junk_title_txt);
        junkTitleText.setOnClickListener(this);

        stopButton.setOnClickListener(this);
        stopButton.setTag(STOP_TAG);

        // A zero radius removes any shadow layer set on the title text.
        junkTitleText.setShadowLayer(0, 0, 0, 0);


        setupStatusBarMask();

        divider = findViewById(R.id.divider);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

    }

    /**
     * Returns the stop button to its scanning state: stop text, stop style, STOP_TAG and no
     * running animation.
     */
    private void resetStopButton() {
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STOP_TAG);
            stopButton.getAnimHelper().cancelAnimation();
        }
    }

    /**
     * Back and the title text both act as a back press. Settings opens CleanSetActivity. The stop
     * button acts according to its tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prl_back:
            case R.id.junk_title_txt:
                onBackPressed();
                break;
            case R.id.prl_setting:
                startActivity(new Intent(this, CleanSetActivity.class));
                StatisticSender.recordEvent("clean_setting");
                break;
            // A null tag does nothing. A CLEANING_TAG matches neither branch, so presses during
            // cleaning are ignored.
            case R.id.btn_stop:
                final Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                String tag = obj.toString();
                if (STOP_TAG.equals(tag)) {
                    // Stop only acts while a scan is running, and it calls rescan on the helper
                    // rather than ending the scan.
                    if (scanHelper != null && scanHelper.isScanning()) {
                        scanHelper.rescan();
                    }

                    scanFinishShown = false;

                    StatisticSender.recordEvent("clean_scanstop");
                } else if (SCAN_FINISH_TAG.equals(tag)) {
                    // CleanFragment.cleanClicked is a static flag. Once it is set, onBackPressed
                    // no longer offers the detain dialog.
                    startCleaning();
                    CleanFragment.cleanClicked = true;

                    StatisticSender.recordEvent("clean_clear");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Starts cleaning only when collectSelectedJunk finds at least one selected item. The cleaning
     * fragment goes into fl_full_content, a different container from the scan fragments, and
     * receives the residual size. The stop button switches to CLEANING_TAG.
     */
    private void startCleaning() {
        final ArrayList<JunkChild> selectedJunkChildren = collectSelectedJunk();

        if (selectedJunkChildren == null || selectedJunkChildren.size() == 0) {
            return;
        }

        // From here on onDataChange ignores scan updates.
        busy = true;

        // This residual size is later used for the stored result and for
        // CleanSettings.addCleanSize in onCleaningAnimEnd.
        junkSize = scanHelper.getResidualSize();

        CleaningNewFragment cleaningF = CleaningNewFragment.newInstance(junkSize);
        cleaningF.setStateListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_full_content, cleaningF, CLEANING_FRAGMENT_TAG).commitAllowingStateLoss();

        scanFinishShown = false;

        stopButton.setTag(CLEANING_TAG);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().cancelAnimation();
    }

    /**
     * Called by ScanHelp on changes. It does nothing while busy or once the activity is invalid.
     * Otherwise the work is posted through BackgroundExecutor, and validity is checked again
     * inside the runnable because the activity can become invalid before it runs.
     */
    @Override
    public void onDataChange() {
        if (busy) {
            return;
        }

        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }

        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityInvalid(SilverActivity.this)) {
                    return;
                }

                // On the first scan update, only the scanning fragment is added, because scanningF
                // is still null. Progress, size and item states are pushed on later updates, once
                // findScanningFragment finds the fragment.
                if (scanHelper.isScanning()) {

                    ScanningFragment scanningF = findScanningFragment();
                    if (scanningF == null) {
                        showScanningFragment();
                    }

                    showAniView();
                    if (scanningF != null) {
                        scanningF.showProgress(scanHelper.getSummary());
                        updateScannedSize(scanHelper.getTotalSize());
                        scanningF.refreshItemStates();
                    }

                } else if (scanHelper.isCleaning()) {
                    // A ScanHelp that reports cleaning is treated as a finished scan, and the
                    // result list is shown.
                    showScanFinish();
                }
            }
        });
    }

    /**
     * Stops the header animation, then shows one of two pages. With no junk groups, it shows the
     * clean-result page. Otherwise it shows ScanFinishFragment with the groups and total size, and
     * the stop button becomes the clean-all button under SCAN_FINISH_TAG.
     */
    private void showScanFinish() {
        busy = false;

        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        aniViewShown = false;

        List<JunkGroup> groups = scanHelper == null ? null : scanHelper.getJunkGroups();

        if (groups == null || groups.size() == 0) {
            showCleanOverFragment();
            return;
        }

        ScanFinishFragment f = ScanFinishFragment.newInstance();
        long totalSize = scanHelper.getTotalSize();


        f.setJunkGroups(groups);
        f.setTotalSize(totalSize);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, f, SCANNED_FRAGMENT_TAG).commitAllowingStateLoss();

        updateCleanAllButton();
        scanFinishShown = true;
        stopButton.setTag(SCAN_FINISH_TAG);
    }

    /**
     * Splits the byte count into number and unit for the scanning fragment, then updates the
     * header color for that size.
     */
    private void updateScannedSize(long size) {
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        String[] sizeAndUnit = SizeFormatter.splitSizeParts(size);

        ScanningFragment scanningF = findScanningFragment();
        if (scanningF != null) {
            scanningF.setSizeAndUnit(sizeAndUnit);

            applySizeTheme(size);
        }
    }

    /**
     * Length in milliseconds of each color transition started by applySizeTheme.
     */
    private static final int DURATION = 1000;


    /**
     * Chooses a color stage from the scanned size: up to 30 MiB (31457280 bytes) blue to green, up
     * to 300 MiB (314572800 bytes) green to orange, and above that orange to red. spareDrawable
     * records the last stage, and each branch only runs from a lower stage, so colors only move
     * forward. For example, 10 MiB gives blue-green, 50 MiB then gives green-orange, and a later
     * 20 MiB reading changes nothing because spareDrawable is no longer null.
     */
    @SuppressLint("NewApi")
    private void applySizeTheme(long size) {
        ScanningFragment scanningF = findScanningFragment();
        if (scanningF == null) {
            return;
        }

        if (size <= 31457280L) {// 30M
            if (spareDrawable == null) {
                spareDrawable = blue2greenDrawable;

                scanningF.startHeadTransition(blue2greenGradientDrawable, DURATION);
                scanningF.setHeadBackgroundColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));

                // 1. 标题栏从蓝色到深度渐变为绿色
                pageTitleLayout.setBackground(blue2greenDrawable);
                if (maskView != null) {
                    maskView.setBackground(blue2greenAltDrawable);
                }

                // The title and mask each run their own transition drawable, so both fade over the
                // same DURATION.
                blue2greenDrawable.startTransition(DURATION);
                blue2greenAltDrawable.startTransition(DURATION);

            }

        } else if (size <= 314572800L) {// 300M
            // Also entered with no stage yet, so a first reading of 100 MiB goes straight to
            // green-orange without passing through blue-green.
            if (spareDrawable == null || spareDrawable == blue2greenDrawable) {
                spareDrawable = green2orangeDrawable;

                scanningF.startHeadTransition(green2orangeGradientDrawable, DURATION);
                scanningF.setHeadBackgroundColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));

                pageTitleLayout.setBackground(green2orangeDrawable);
                if (maskView != null) {
                    maskView.setBackground(green2orangeAltDrawable);
                }

                green2orangeDrawable.startTransition(DURATION);
                green2orangeAltDrawable.startTransition(DURATION);
            }

        } else {

            // Any lower stage, or none, leads here. Once orange-red is set, no branch changes the
            // colors again until spareDrawable is cleared.
            if (spareDrawable == null || spareDrawable == green2orangeDrawable || spareDrawable == blue2greenDrawable) {
                spareDrawable = orange2redDrawable;

                scanningF.startHeadTransition(orange2redGradientDrawable, DURATION);
                scanningF.setHeadBackgroundColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
                // 1. 标题栏从橙色到深度渐变为红色
                pageTitleLayout.setBackground(orange2redDrawable);
                if (maskView != null) {
                    maskView.setBackground(orange2redAltDrawable);
                }
                orange2redDrawable.startTransition(DURATION);
                orange2redAltDrawable.startTransition(DURATION);
            }

        }

    }

    /**
     * Puts the formatted residual size into the clean-all text, sets the button style and plays a
     * bounce. It runs when the scan finishes and on each callback().
     */
    private void updateCleanAllButton() {
        long size = scanHelper.getResidualSize();
        stopButton.setText(String.format(getString(R.string.pic_clean_all), SizeFormatter.formatSize(size)));
        stopButton.setStyle(114);
        stopButton.getAnimHelper().playBounce();
    }

    @Override
    public void callback() {
        updateCleanAllButton();
    }

    /**
     * Treats 0 as no color and ignores it. Before replacing the title and mask backgrounds with
     * the flat color, it clears any color filter on the mutated current stage drawable.
     */
    @Override
    public void updateTitleColor(int color) {
        if (pageTitleLayout == null || color == 0) {
            return;
        }

        pageTitleLayout.clearAnimation();
        if (spareDrawable != null) {
            spareDrawable.mutate().clearColorFilter();
        }
        pageTitleLayout.setBackgroundColor(color);
        if (maskView != null) {
            maskView.setBackgroundColor(color);
        }

    }

    /**
     * Builds the flat list of items to clean from ScanHelp's groups; an item counts as selected
     * when getSelect() returns 1. An empty list, including the one returned when there are no
     * groups, makes startCleaning return.
     */
    private ArrayList<JunkChild> collectSelectedJunk() {
        List<JunkGroup> groups = scanHelper.getJunkGroups();

        ArrayList<JunkChild> list = new ArrayList<>();
        if (groups == null) {
            return list;
        }

        String ramName = getString(R.string.header_ram);

        for (JunkGroup junkGroup : groups) {
            if (junkGroup == null) {
                continue;
            }
            // The RAM group is matched by its localized header name and replaced by one
            // InstalledAppAndRAM entry sized by getOtherSize. When that size is 0 or less, the
            // code falls through and checks the group's children like any other group.
            if (ramName.equals(junkGroup.getName())) {
                InstalledAppAndRAM ram = new InstalledAppAndRAM();
                ram.name = junkGroup.getName();
                ram.size = scanHelper.getOtherSize();
                if (ram.size > 0) {
                    list.add(ram);
                    continue;
                }
            }

            List<JunkChild> item = junkGroup.getChildrenItems();
            if (item == null) {
                continue;
            }

            for (JunkChild junkChild : item) {
                if (junkChild == null) {
                    continue;
                }
                if (junkChild instanceof JunkChildCache) {
                    JunkChildCache cache = (JunkChildCache) junkChild;

                    // The system cache entry counts only by its own flag, never by its sub-items.
                    if ("com.android.system.cache".equals(cache.packageName)) {// 系统缓存特殊处理
                        if (cache.getSelect() == 1) {
                            list.add(cache);
                        }
                        continue;
                    }

                    if (cache.getSelect() == 1) {
                        list.add(cache);
                    } else {

                        // An unselected cache entry is still added when any of its sub-items is
                        // selected.
                        List<JunkChild> childCache = cache.childCacheOfChild;
                        if (childCache == null) {
                            continue;
                        }

                        for (JunkChild child : childCache) {
                            // The break adds the parent once, however many of its sub-items are
                            // selected.
                            if (child.getSelect() == 1) {// 子项有一个选中；父项就属于选中
                                list.add(cache);
                                break;
                            }
                        }
                    }
                } else {

                    if (junkChild.getSelect() == 1) {
                        list.add(junkChild);
                    }
                }
            }
        }
        return list;
    }

    /**
     * When the cleaning animation starts, the header animation, the scan-finish fragment and the
     * bottom bar are removed, so only the cleaning screen shows.
     */
    @Override
    public void onCleaningAnimStart() {
        if (aniView != null && aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            aniViewShown = false;
        }

        removeFragmentByTag(SCANNED_FRAGMENT_TAG);
        setBottomViewsVisible(false);
    }

    /**
     * Stores the selected groups with junkSize in AppDataCenter and passes junkSize to
     * CleanSettings.addCleanSize, then calls resetJunkResult. The groups are copied into a new
     * list first, so the stored result does not share the list object returned by
     * getSelectedGroups. Afterwards it posts CleanPlaceholder, starts the background service,
     * removes the cleaning fragment and shows the result page.
     */
    @Override
    public void onCleaningAnimEnd() {
        List<JunkGroup> deletes = scanHelper == null ? null : scanHelper.getSelectedGroups();
        if (deletes != null) {
            JunkScanResult result = new JunkScanResult(
                    new ArrayList<JunkGroup>(deletes),
                    junkSize
            );
            AppDataCenter.getInstance(AppActivityTracker.getContext()).setScanner(result);

            CleanSettings.addCleanSize(this, junkSize);
        }

        if (scanHelper != null) {
            scanHelper.resetJunkResult();
        }

        EventBus.getDefault().post(new CleanPlaceholder());

        // 清理完成后启动服务
        BackgroundDoSomethingService.startCleaning(AppActivityTracker.getContext(), "", "");

        removeFragmentByTag(CLEANING_FRAGMENT_TAG);

        showCleanOverFragment();
    }

    /**
     * Reached from a finished clean, an empty scan or a re-shown result. The teardown check and
     * the CLEANED_FRAGMENT_TAG lookup turn repeat calls into no-ops, so the ad load, finish time
     * and clean_finish event are recorded once while the result page stays up.
     */
    private void showCleanOverFragment() {

        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }

        Fragment cleaned = getSupportFragmentManager().findFragmentByTag(CLEANED_FRAGMENT_TAG);
        if (cleaned != null) {
            return;
        }

        AdManager2.getInstance().loadAd("clean");

        // 记录清理完成时间
        AppSettings.recordCleanFinishTime();

        if (aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            aniViewShown = false;
        }
        stopButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // junkSize is the cleaned size here, or -1 when the call came from handleCleanResume.
        GCCleanOverFragment cleanOverF = GCCleanOverFragment.newInstance(junkSize);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, cleanOverF, CLEANED_FRAGMENT_TAG).commitAllowingStateLoss();

        playCleanResultAnimation(cleanOverF);


        StatisticSender.recordEvent("clean_finish");
    }

    /**
     * 清理结束页动画
     */
    private void playCleanResultAnimation(GCCleanOverFragment cleanOverFragment) {
        // Runs in two stages of 600 ms each. The first slides the content up and fades in the
        // title, while the content background fades from full to 0.1 alpha. Its start listener
        // fills in the result text and launches the second stage, which slides the fake head up 30
        // dp while fading it and the page title in. When the first stage ends, the translation
        // returns to 0, the decorations are hidden and the fragment's own head view is shown.
        if (cleanOverFragment == null) {
            return;
        }

        if (pageTitleLayout != null) {
            pageTitleLayout.setBackgroundResource(R.color.clean_bg_green);
        }
        if (maskView != null)
            maskView.setBackgroundResource(R.color.clean_bg_green);

        // 内容根布局
        final View contentViewParent = findViewById(R.id.ll_content_parent);
        // 底部的装饰
        final View contentBottomDecorateView = findViewById(R.id.view_silver_corner_decorate);
        contentBottomDecorateView.setVisibility(View.VISIBLE);
        // 标题
        View contentTitleView = findViewById(R.id.junk_title_content);

        contentBgView.setBackground(ContextCompat.getDrawable(this, R.drawable.clear_gradient_bg));


        if (titleAnimatorSet != null) {
            titleAnimatorSet.cancel();
        }

        titleAnimatorSet = new AnimatorSet();
        // 出现动画
        ObjectAnimator showColorAnimator = ObjectAnimator.ofFloat(contentTitleView, "alpha", 0.0f, 1.0f);
        ObjectAnimator buttleAlphaAnimateor = ObjectAnimator.ofFloat(contentBgView, "alpha", 1.0f, 0.1f);

        // Both heights are read when the animation is built; a view that has not been laid out yet
        // reports 0.
        ObjectAnimator translationAnimator = ObjectAnimator
                .ofFloat(contentViewParent, "translationY",
                        contentViewParent.getHeight(), overFakeHeadView.getHeight());
        translationAnimator.setInterpolator(new DecelerateInterpolator());

        titleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing() || cleanOverFragment == null) {
                    return;
                }

                try {
                    cleanOverFragment.hideHeadView();
                    contentBgView.setVisibility(View.VISIBLE);

                    findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                    // The description is filled only when the size splits into exactly two parts.
                    // They are joined into the gc_clean_result_desc string and rendered as HTML.
                    String[] result = SizeFormatter.splitSizeParts(junkSize);
                    if (result != null && result.length == 2) {
                        String size = result[0];
                        String unit = result[1];
                        String descStr = AppActivityTracker.getContext().getString(R.string.gc_clean_result_desc, size + unit);
                        cleanDescText.setText(Html.fromHtml(descStr));
                    }

                    cornerDecorateView.setVisibility(View.GONE);

                    // Any earlier result set is cancelled before being replaced, because onDestroy
                    // only cancels the one the field still refers to.
                    if (resultAnimatorSet != null) {
                        resultAnimatorSet.cancel();
                    }

                    resultAnimatorSet = new AnimatorSet();
                    resultAnimatorSet.setDuration(600L);

                    // 假的
                    ObjectAnimator fakeViewTranslationAnimator = ObjectAnimator.ofFloat(overFakeHeadView, "translationY", DensityUtil.dp2px(30.0F), 0.0f);
                    ObjectAnimator fakeViewAlphaAnimator = ObjectAnimator.ofFloat(overFakeHeadView, "alpha", 0.0f, 1.0f);

                    ObjectAnimator pageTitleAlphaAnimator = ObjectAnimator.ofFloat(pageTitleLayout, "alpha", 0.0f, 1.0f);

                    resultAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            // The fake head is visible only while the second stage runs.
                            overFakeHeadView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            overFakeHeadView.setVisibility(View.GONE);

                        }
                    });

                    resultAnimatorSet.playTogether(fakeViewTranslationAnimator, fakeViewAlphaAnimator, pageTitleAlphaAnimator);


                    resultAnimatorSet.start();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }

                try {
                    // Clears the translation the slide left at the fake head's height, so the
                    // content sits in its laid-out position.
                    contentViewParent.setTranslationY(0);
                    // 去除底部装饰
                    contentBottomDecorateView.setVisibility(View.GONE);
                    contentBgView.setVisibility(View.GONE);
                    overFakeHeadView.setVisibility(View.GONE);
                    cleanOverFragment.showHeadView();
                } catch (Exception e) {
                }
            }
        });

        titleAnimatorSet.setDuration(600L);
        titleAnimatorSet.playTogether(translationAnimator, showColorAnimator, buttleAlphaAnimateor);

        titleAnimatorSet.start();
    }

    /**
     * 用于清理结果页动画
     */
    private View overFakeHeadView;
    private TextView cleanDescText;
    private View contentBgView;

    /**
     * Kept as fields so onDestroy and later calls can cancel sets that are still running.
     */
    private AnimatorSet resultAnimatorSet;
    private AnimatorSet titleAnimatorSet;


    /**
     * Shows or hides the stop button, divider and bottom bar together. The button animation is
     * cancelled in both cases.
     */
    private void setBottomViewsVisible(boolean visible) {

        if (stopButton != null) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            stopButton.getAnimHelper().cancelAnimation();
        }
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only StatusInfo posts whose text is "clean" are used; their enabled flag records whether the
     * clean ad may be shown on leaving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusInfo statusInfo) {
        if (statusInfo == null || !"clean".equals(statusInfo.text)) {
            return;
        }
        cleanAdReady = statusInfo.enabled;
    }

    /**
     * 是否显示上次清理结果
     */
    private boolean shouldShowCleanResult() {
        //这段时间的清理可以得到上次清理结果
        long millis = StorageUtils.getMillisSinceClear(this, System.currentTimeMillis());
        // The earlier result may be shown only when three conditions hold: the last clear was at
        // most 3 minutes ago (180000 ms), the clean_result_cache setting is on, and AppDataCenter
        // reports no scanning. Any failed condition clears both flags; for example, 200000 ms
        // since clearing returns false and turns the setting off. onResume clears the scanning
        // flag just before this call, so that check does not block there.
        boolean showMidstWarnBoolean = CleanSettings.getBooleanSetting(this, "clean_result_cache", false);
        boolean cleaned = AppDataCenter.getInstance(AppActivityTracker.getContext()).isScanning();
        if (millis > 3 * 60 * 1000 || (!showMidstWarnBoolean) || cleaned) {
            AppDataCenter.getInstance(AppActivityTracker.getContext()).setScanning(false);
            CleanSettings.putBooleanSetting(this, "clean_result_cache", false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets the title text to the junk-clean title.
     */
    @Override
    public void updateTitle() {
        if (junkTitleText != null) {
            junkTitleText.setText(R.string.btn_junk_clean);
        }
    }

    /**
     * Records which page was left: the result page when GCCleanOverFragment occupies fl_content,
     * otherwise the scan pages.
     */
    @Override
    public void finish() {
        super.finish();

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (f != null && f instanceof GCCleanOverFragment) {
            StatisticSender.recordEvent("clean_finish_back");
        } else {
            StatisticSender.recordEvent("clean_scan_back");
        }
    }


    private boolean cleanAdReady;

    /**
     * Shows the detain dialog instead of leaving when five conditions hold: the scan-finish page
     * is up, from equals FROM_RESULT_PAGE, no clean was clicked, ScanHelp is present, and the
     * residual size exceeds the configured limit in MiB. For example, a limit of 100 requires more
     * than 104857600 bytes. The dialog's first button closes the activity and its second starts
     * cleaning; the three StatEvents are its click and show statistics.
     */
    @Override
    public void onBackPressed() {

        //清理留存弹窗
        if (scanFinishShown && from == FROM_RESULT_PAGE && !CleanFragment.cleanClicked && scanHelper != null
                && scanHelper.getResidualSize() > AppSettings.getCleanResultDetainSize() * 1024 * 1024L) {
            String size = SizeFormatter.formatSize(scanHelper.getResidualSize());
            final ScanResultTipDialog dialog = new ScanResultTipDialog(this).setTipHtml(AppActivityTracker.getContext().getString(R.string.clean_result_detain_tip, size));
            dialog.setClickListeners(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (dialog != null) {
                                                 dialog.dismiss();
                                                 finish();
                                             }
                                         }
                                     }, new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (dialog != null) {
                                                 dialog.dismiss();
                                                 startCleaning();
                                             }
                                         }
                                     }
            ).setStatistics(
                    new StatEvent.Builder().setEventName("click").setType("detainDialog").setPageName("scanFinish").setPosition("next").build(),
                    new StatEvent.Builder().setEventName("show").setType("detainDialog").setPageName("scanFinish").build(),
                    new StatEvent.Builder().setEventName("click").setType("detainDialog").setPageName("scanFinish").setPosition("clean").build()
            );
            dialog.show();
            return;
        }

        // With a clean ad ready, the ad is shown while the back press still proceeds. The callback
        // passed to showAd resets cleanAdReady.
        if (cleanAdReady) {
            AdManager.getInstance().showAd("clean", () -> cleanAdReady = false);
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("click")
                    .setType("clean")
                    .setPageName("cleanFinish")
                    .setPosition("back")
                    .build()
            );
        }

        super.onBackPressed();
    }
}
