/*
 * Shows scan results and runs cleaning for two intent actions, clean_qq and clean_wechat. When the
 * intent carries any other action, the screen is closed. The screen builds a title bar, a header
 * with the total size, and a list fed by a presenter from CleanPresenterFactory. The presenter
 * calls back through showLoading, hideLoading, updateData, startAnim and stopAnim, and updateData
 * and stopAnim post their work to the main thread. On focus gain, a scan still running gets a
 * covering animation; otherwise the stored result is shown, with header and title colours picked
 * from three size tiers split at 30 MB and 300 MB. The static canClean flag blocks back navigation
 * and list clicks from the start of a clean until hideLoading finds the checked suggested items
 * cleaned.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.cytaro.SelectionState;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.animation.ViewAnimationHelper;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.tencent.interfaces.CleanPresenterFactory;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentCleanPresenter;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.widget.DividerItemDecoration;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ToastUtils;

import java.util.List;

/**
 * 微信/QQ 清理页
 */
public class TencentCleanActivity extends BaseCleanActivity implements TencentCleanView {

    /**
     * Intent extra key that carries the chosen item's position to TencentDetailActivity.
     */
    public static final String WECHAT_POSITION = "wechat_position";

    public static final String QQ_GUIDE = "qq_guide";

    public static final String WECHAT_GUIDE = "wechat_guide";

    /**
     * Result extra key; when the detail screen returns RESULT_OK with true under it, the list and
     * size are reloaded.
     */
    public static final String FLAG_CHANGE = "flag_change";

    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 16;

    /**
     * Static, so it is shared by every instance. It is set false when a clean starts and back to
     * true in showCleanCompleteTip. While it is false, the back button, onBackPressed and list
     * clicks do nothing.
     */
    public static boolean canClean = true;

    private TencentCleanPresenter presenter;

    /**
     * Intent action, clean_qq or clean_wechat; it picks the title, texts, ad key and statistics
     * type throughout the screen.
     */
    private String action;

    /**
     * Covering view shown during a running scan; startAnim sizes and shows it, and stopAnim hides
     * it.
     */
    private View aniView;

    /**
     * Kept so that stopAnim can cancel the delayed show if it has not run yet.
     */
    private Runnable showAniRunnable;

    private RecyclerViewPlus recyclerView;

    private TencentRecyclerViewAdapter adapter;

    private SGTextView sizeView;

    private SGTextView unitView;

    private TextView proposalView;

    private View headerView;

    private View maskView;

    /**
     * Captured on the header's first layout and again on each focus gain; it is one of the three
     * heights that size aniView.
     */
    private int headerHeight;

    /**
     * Stays 0 unless initTransparentStatusBar applies a translucent status bar, in which case
     * aniView grows by this height.
     */
    private int statusBarHeight;

    private DividerItemDecoration dividerDecoration;

    private View titleLayout;

    private int titleHeight;

    /**
     * Reloaded from presenter.isScanFinished on each focus gain; true means the stored result is
     * shown with no scan animation.
     */
    private boolean hasCachedData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_we_chat);
        // A clean left unfinished by an earlier screen must not block this one.
        canClean = true;
        initData();
        AppSettings.recordAllCleanUsage();
    }

    private void initData() {
        Intent intent = super.getIntent();
        if (intent != null) {
            action = intent.getAction();
            // A null action also fails both checks, so the screen is closed for it too.
            if (!"clean_qq".equals(action) && !"clean_wechat".equals(action)) {
                super.finish();
            }
        }

        initViews();
    }

    private void initViews() {
        TextView tv = super.findViewById(R.id.tv_title);
        super.findViewById(R.id.right_container).setVisibility(View.GONE);

        if ("clean_qq".equals(action)) {
            tv.setText(R.string.qq_clean_title);
        } else {
            tv.setText(R.string.wechat_clean);
            // Reached for every action other than clean_qq. It records the page entry time and
            // starts CoreService.
            AppSettings.recordWechatCleanPageEnterTime();
            CoreService.start(this);
        }

        super.findViewById(R.id.ib_top_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored while a clean runs. Otherwise the presenter is told of the click
                        // before onBackPressed closes the screen.
                        if (canClean) {
                            if (presenter != null) {
                                presenter.reportBackClick();
                            }
                            onBackPressed();
                        }
                    }
                });

        aniView = super.findViewById(R.id.ani_view);
        titleLayout = super.findViewById(R.id.ll_title);
        // The title height is read once on the first layout, and the listener then removes itself.
        // The version check is needed because removeOnGlobalLayoutListener only exists from
        // JELLY_BEAN on.
        ViewTreeObserver viewObserver = titleLayout.getViewTreeObserver();
        if (viewObserver.isAlive()) {
            viewObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            titleHeight = titleLayout.getHeight();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }

        initRecyclerView();
        initTransparentStatusBar();
    }

    /**
     * 初始化透明状态栏
     */
    private void initTransparentStatusBar() {
        // The mask view fills the status bar area. Its height is set to the status bar height so
        // the title sits below the translucent bar. If that height is 0 or less, the bar is left
        // as is and statusBarHeight stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtils.setTranslucentStatusBar(this, true);
            StatusBarUtils.setStatusBarDarkMode(this, true);
            this.statusBarHeight = statusBarHeight;
            maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Both heights are re-read here, because the first layout may have come before the
            // views reached their final size.
            headerHeight = headerView.getHeight();
            titleHeight = titleLayout.getHeight();
            if (presenter != null) {
                hasCachedData = presenter.isScanFinished();
            }
            // A scan still running starts the covering animation. A finished scan reloads the list
            // and size and hides the animation without the shrink effect.
            if (!hasCachedData) {
                startAnim();
            } else {
                updateData(false);
                stopAnim(false);
            }
        } else {
            // Losing focus always hides the animation; it is decided again from the presenter's
            // state when focus returns.
            stopAnim(false);
        }
    }

    private void initRecyclerView() {
        recyclerView = super.findViewById(R.id.rv_content);
        View empty = super.findViewById(R.id.v_empty);
        setupEmptyView(empty);

        // RecyclerViewPlus shows this view in place of the list when there is nothing to display.
        recyclerView.setEmptyView(empty);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initHeaderView();

        // The presenter has to exist before the adapter, which takes both the presenter and its
        // first content snapshot.
        presenter = CleanPresenterFactory.createPresenter(this);
        TencentContent content = presenter.refreshContent();
        adapter = new TencentRecyclerViewAdapter(presenter, content, this);
        // The factory returns the same header instance each time, so the sizeView, unitView and
        // proposalView fields keep pointing at the visible header.
        adapter.setHeaderViewFactory(
                new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderViewFactory() {
                    @Override
                    protected View createHeaderView(ViewGroup parent) {
                        return headerView;
                    }
                });
        adapter.setClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Clicks are dropped while a clean runs.
                if (canClean) {
                    onItemClicked(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupEmptyView(View empty) {
        if (empty == null) {
            return;
        }
        View btn = empty.findViewById(R.id.btn);
        // Only clean_qq swaps the empty-state text; other actions keep the layout's own text.
        if ("clean_qq".equals(action)) {
            ((TextView) empty.findViewById(R.id.tv_show_content)).setText(R.string.qq_clean_empty_tips);
        }
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty-state button opens the screen started by
                        // DumpCleanNavigator.startSilverActivity and closes this one.
                        DumpCleanNavigator.startSilverActivity((Context) TencentCleanActivity.this);
                        finish();
                    }
                });
    }

    private void initHeaderView() {
        // Inflated with attachToRoot false, so the view is not added to the list directly; the
        // adapter places it as the list header.
        headerView = getLayoutInflater().inflate(R.layout.expandlistview_head, recyclerView, false);
        sizeView = headerView.findViewById(R.id.tv_size);
        unitView = headerView.findViewById(R.id.tv_unit);
        proposalView = headerView.findViewById(R.id.tv_proposal_clean);
        if ("clean_qq".equals(action)) {
            ((TextView) headerView.findViewById(R.id.tv_scan_progress)).setText(R.string.qq_clean_tips);
        } else {
            ((TextView) headerView.findViewById(R.id.tv_scan_progress)).setText(R.string.wechat_statistics_data);
        }

        // As with the title, the height is captured once on the first layout, and the listener
        // then removes itself.
        ViewTreeObserver viewObserver = headerView.getViewTreeObserver();
        if (viewObserver.isAlive()) {
            viewObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            headerHeight = headerView.getHeight();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        if (canClean) {
            // Shows the page's ad before closing; ignored while a clean runs.
            AdManager.getInstance().showAd("clean_qq".equals(action) ? "qqClean" : "wechatClean", null);
            finish();
        }
    }

    @Override
    public void updateData(final boolean refresh) {
        // The work is posted to the main thread and may run after the page is gone, so it
        // checks for destruction first.
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityInvalid(TencentCleanActivity.this)) {
                    return;
                }

                // The adapter contents are reloaded only when refresh is false, and every call in
                // this screen passes false. The size text and theme are updated in both cases.
                if (!refresh) {
                    RecyclerView.Adapter tempAdapter = recyclerView.getAdapter();
                    if (tempAdapter instanceof TencentRecyclerViewAdapter) {
                        ((TencentRecyclerViewAdapter) tempAdapter).refresh();
                        tempAdapter.notifyDataSetChanged();
                    }
                }

                if (presenter != null && sizeView != null && unitView != null) {
                    long size = presenter.getTotalSize();
                    String[] pair = SizeFormatter.splitSizeParts(size);
                    // The size is expected to split into a number and a unit. Any other result
                    // leaves the text unchanged, but the theme is still applied.
                    if (pair != null && pair.length == 2) {
                        sizeView.setText(pair[0]);
                        unitView.setText(pair[1]);
                    }
                    updateThemeBySize(size);
                }
            }
        });
    }

    /**
     * 根据位置找到对应的item，进入详情或执行清理
     * @param position
     */
    private void onItemClicked(int position) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter) {
            TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) recyclerView.getAdapter();
            Object obj = adapter.getItem(position);
            if (obj instanceof ContentItem) {
                ContentItem item = (ContentItem) obj;
                // Type 2 rows with a position other than -1 open the detail screen for a result.
                // The action is passed on so the detail screen shows the same category, and
                // reportScanFinish logs which row was chosen.
                if (item.getType() == 2
                        && item.getPosition() != -1) {
                    Intent intent = new Intent(this, TencentDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra(WECHAT_POSITION, item.getPosition());
                    startActivityForResult(intent, REQUEST_CODE);
                    //上报
                    reportScanFinish(item.getName());
                }
            } else if (obj instanceof SelectionState) {
                // A SelectionState row is the quick-clean entry. One click starts a clean, by
                // position, for every item that is checked and still at state 0.
                SelectionState state = (SelectionState) obj;
                reportQuickClean();
                List<ContentItem> items = state.getItems();
                if (items != null) {
                    //执行清理
                    for (ContentItem cItem : items) {
                        if (cItem != null && cItem.isChecked()
                                && cItem.getState() == 0) {
                            // Set for each started item; hideLoading later calls
                            // showCleanCompleteTip, which sets it back. If no item qualifies, it
                            // stays true.
                            canClean = false;
                            presenter.startClean(cItem.getPosition());
                            // The clean time is recorded once for each started item, not once per
                            // click.
                            if ("clean_wechat".equals(action)) {
                                AppSettings.recordWechatCleanTime();
                            } else if ("clean_qq".equals(action)) {
                                AppSettings.recordCleanQqFinishTime();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 微信QQ清理扫描结果页条目点击统计
     * @param title
     */
    private void reportScanFinish(String title) {
        // Null or empty titles send no event.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        StatEvent.Builder builder = new StatEvent.Builder()
                .setEventName("click").setPageName("scanFinish");
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())) {
            builder.setType("wechatClean");
        }

        // Titles are compared with localized strings, so the position tag follows the row name on
        // screen. A title that matches none of them sends the event without a position.
        if (title.equals(getString(R.string.chat_pic))) {
            builder.setPosition("photo");
        } else if (title.equals(getString(R.string.chat_video))) {
            builder.setPosition("video");
        } else if (title.equals(getString(R.string.chat_voice))) {
            builder.setPosition("voice");
        } else if (title.equals(getString(R.string.received_files))) {
            builder.setPosition("received");
        } else if (title.equals(getString(R.string.saved_chat_pic))) {
            builder.setPosition("savedPhoto");
        } else if (title.equals(getString(R.string.collected_pic))) {
            builder.setPosition("savedPhoto");
        }

        StatisticSender.sendPropEvent(builder.build());
    }

    /**
     * 微信QQ快速清理点击统计
     */
    private void reportQuickClean() {
        StatEvent.Builder builder = new StatEvent.Builder()
                .setEventName("click").setPageName("scanFinish")
                .setPosition("quickClean");
        // The type is set only for the two known actions; any other action leaves it unset.
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())) {
            builder.setType("wechatClean");
        }
        StatisticSender.sendPropEvent(builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen reloads only when the detail screen returns RESULT_OK and sets FLAG_CHANGE to
        // true.
        if (REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra(FLAG_CHANGE, false)) {
                    if (adapter != null) {
                        updateData(false);
                    }
                }
            }
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void hideLoading() {
        // The tip runs first, so canClean is settled from the item states before the list is
        // redrawn.
        showCleanCompleteTip();
        updateData(false);
    }

    @Override
    public void showLoading() {
        // Redraws the list and the size; there is no separate loading indicator here.
        updateData(false);
    }

    @Override
    public void startAnim() {
        // Consuming every touch stops the list from scrolling or taking clicks under the
        // animation. stopAnim removes this listener.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The show is delayed 100 ms and the runnable is stored in showAniRunnable, so a stopAnim
        // that arrives first can cancel it.
        aniView.postDelayed(showAniRunnable = new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams param = aniView.getLayoutParams();
                // Covers the header, title and status bar together; for example, 300 px + 150 px +
                // 60 px gives a height of 510 px.
                param.height = headerHeight + titleHeight + statusBarHeight;
                aniView.setVisibility(View.VISIBLE);
                aniView.requestLayout();
                ViewAnimationHelper.startRepeatingAnimation(TencentCleanActivity.this, aniView);
            }
        }, 100);
    }

    @Override
    public void stopAnim(final boolean shouldReset) {
        // Posted to the main thread and skipped once the activity is invalid. It cancels any
        // pending show, hides aniView, restores touches and sets colours by size.
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityInvalid(TencentCleanActivity.this)) {
                    return;
                }
                aniView.removeCallbacks(showAniRunnable);
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                recyclerView.setOnTouchListener(null);
                refreshScanColors();

                // Only when shouldReset is true does the number shrink and area collapse of
                // initDrawables run; every call in this screen passes false.
                if (shouldReset) {
                    initDrawables();
                }
            }
        });
    }

    private void refreshScanColors() {
        // Returns without change if the presenter or any view to colour is not set yet.
        if (presenter == null || headerView == null || maskView == null || titleLayout == null) {
            return;
        }

        // Sets colours at once, with no transition. Up to 31,457,280 bytes (30 MB) uses
        // clean_bg_green with scan_gradient_blue, up to 314,572,800 bytes (300 MB) uses the orange
        // set, and anything above uses the red set. For example, 50 MB falls in the orange tier.
        long size = presenter.getTotalSize();
        int mask_bg;
        int header_bg;
        int color;
        if (size <= 30 * 1024 * 1024) {
            mask_bg = R.color.clean_bg_green;
            header_bg = R.drawable.scan_gradient_blue;
            color = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green);
        } else if (size <= 300 * 1024 * 1024) {
            mask_bg = R.color.clean_bg_orange;
            header_bg = R.drawable.scan_gradient_orange;
            color = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange);
        } else {
            mask_bg = R.color.clean_bg_red;
            header_bg = R.drawable.scan_gradient_red;
            color = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red);
        }
        maskView.setBackgroundResource(mask_bg);
        titleLayout.setBackgroundResource(mask_bg);
        headerView.setBackgroundResource(header_bg);
        if (sizeView != null) {
            sizeView.setSGTextColor(color);
        }
        if (unitView != null) {
            unitView.setSGTextColor(color);
        }
        if (proposalView != null) {
            proposalView.setTextColor(color);
        }
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    protected void onDestroy() {
        // Records the scan time before teardown; onCreate always creates the presenter through
        // initRecyclerView, so it is set here.
        presenter.recordScanTime();
        super.onDestroy();
    }

    private void showCleanCompleteTip() {
        // Every path that finds no checked suggested items sets canClean back to true. Only
        // checked items that have not reached state 2 leave it false.
        if (recyclerView != null && recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter) {
            TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) recyclerView.getAdapter();
            if (adapter.getSuggestItem() != null
                    && adapter.getSuggestItem().getItems() != null) {
                List<ContentItem> sItems = adapter.getSuggestItem().getItems();
                if (sItems.size() > 0) {
                    boolean isSuccess = true;
                    // A one-element array, so the posted Runnable can read the sum through an
                    // effectively final variable.
                    final long[] totalSize = new long[1];
                    for (ContentItem item : sItems) {
                        if (item != null && item.isChecked()) {
                            // Any checked item not yet at clean state 2 keeps canClean false and
                            // suppresses the toast. Both wait for a later hideLoading call. Only
                            // items at state 2 are summed, by the size they were cleaned of (their
                            // size is 0 once cleaned); for example, 10 MB plus 5 MB gives a 15 MB
                            // tip.
                            if (item.getState() != 2) {
                                isSuccess = false;
                            } else {
                                totalSize[0] += item.getSelectedSize();
                            }
                        }
                    }
                    if (isSuccess) {
                        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AppActivityTracker.getContext()
                                        .getString(R.string.tencent_clean_complete_tip, SizeFormatter.formatSize(totalSize[0])));
                            }
                        });
                        canClean = true;
                    }
                } else {
                    canClean = true;
                }
            } else {
                canClean = true;
            }
        } else {
            canClean = true;
        }
    }

    // 按扫描大小切换背景渐变和文字颜色
    @SuppressLint("NewApi")
    private void updateThemeBySize(long size) {
        // spareDrawable records the last tier whose transition ran, so each background transition
        // plays at most once and backgrounds only move up, from green to orange to red. Text
        // colours are set on every call. For example, a 10 MB size after the red tier turns the
        // text green but keeps the red background.
        if (size <= 30 * 1024 * 1024) {
            if (spareDrawable == null) {
                spareDrawable = blue2greenDrawable;
                headerView.setBackground(blue2greenGradientDrawable);
                titleLayout.setBackground(blue2greenDrawable);
                if (maskView != null) {
                    maskView.setBackground(blue2greenAltDrawable);
                }

                // All three transitions run for 1000 ms, so the header, title and mask change
                // together.
                blue2greenDrawable.startTransition(1000);
                blue2greenGradientDrawable.startTransition(1000);
                blue2greenAltDrawable.startTransition(1000);
            }

            if (sizeView != null) {
                sizeView.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }
            if (unitView != null) {
                unitView.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }

            if (proposalView != null) {
                proposalView.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }
        } else if (size <= 300 * 1024 * 1024 ) {
            // Entered only from no tier or from the green tier.
            if (spareDrawable == null
                    || spareDrawable == blue2greenDrawable) {
                spareDrawable = green2orangeDrawable;
                headerView.setBackground(green2orangeGradientDrawable);
                titleLayout.setBackground(green2orangeDrawable);
                if (maskView != null) {
                    maskView.setBackground(green2orangeAltDrawable);
                }

                green2orangeDrawable.startTransition(1000);
                green2orangeGradientDrawable.startTransition(1000);
                green2orangeAltDrawable.startTransition(1000);
            }

            if (sizeView != null) {
                sizeView.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
            if (unitView != null) {
                unitView.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }

            if (proposalView != null) {
                proposalView.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
        } else {
            // Entered from any lower tier; once red is reached, no transition starts again.
            if (spareDrawable == null || spareDrawable == green2orangeDrawable
                    || spareDrawable == blue2greenDrawable) {
                spareDrawable = orange2redDrawable;

                headerView.setBackground(orange2redGradientDrawable);
                titleLayout.setBackground(orange2redDrawable);
                if (maskView != null) {
                    maskView.setBackground(orange2redAltDrawable);
                }

                orange2redDrawable.startTransition(1000);
                orange2redGradientDrawable.startTransition(1000);
                orange2redAltDrawable.startTransition(1000);
            }

            if (sizeView != null) {
                sizeView.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
            if (unitView != null) {
                unitView.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }

            if (proposalView != null) {
                proposalView.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
        }
    }

    //扫描结束后缩小数字并收缩数字区域高度
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initDrawables() {
        // Without a header or an application context, neither the shrink nor the collapse runs.
        if (headerView == null || AppActivityTracker.getContext() == null) {
            return;
        }

        // 播放数字的动画
        playNumberScaleAnimation();

        // 播放效果动画
        final FrameLayout layout = headerView.findViewById(R.id.fl_num_layout);
        // The number area is measured first, because it may not have a laid-out height yet. It
        // then animates to 60 percent of that height; for example, 200 px shrinks to 120 px.
        AnimationHelper.measureView(layout);
        int height = layout.getMeasuredHeight();
        PropertyAnimationUtils.animateHeight(layout, height, (int) (height * 0.6));
    }

    /**
     * 数字缩放动画
     */
    private void playNumberScaleAnimation() {
        RelativeLayout rlCenter = headerView.findViewById(R.id.ll_number);
        // 中间的数字缩放
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rlCenter, "scaleX", 1f, 0.5f).setDuration(800);
        // Both axes play in one AnimatorSet so they stay in step, shrinking to half size over 800
        // ms.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rlCenter, "scaleY", 1f, 0.5f).setDuration(800);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The proposal text appears only after the shrink completes.
                if (proposalView != null) {
                    proposalView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void changeDivider() {

    }
}
