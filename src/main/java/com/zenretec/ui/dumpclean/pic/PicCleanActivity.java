/*
 * Runs the picture cleaning screen: a title bar, a list whose header shows the total size found,
 * and a presenter that supplies the scan result to the list adapter. The presenter calls back
 * through updateData, startAnim and stopAnim. Each of these posts its work to the UI thread and
 * refreshes the list, the size text or the colour theme. While a scan runs, an animated overlay
 * covers the header and list touches are swallowed; afterwards the screen is recoloured by size
 * bands of 30 MiB and 300 MiB. Tapping clean deletes the garbage group's files on a background
 * thread, then adds a finish fragment over the content.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.utils.FileUtils;
import com.cytaro.BackgroundExecutor;
import com.cytaro.PicScanManager;
import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.animation.ViewAnimationHelper;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanAdapter;
import com.zenretec.ui.dumpclean.pic.similar.SimilarPicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.widget.DividerItemDecoration;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;

import java.util.List;

import bolts.Task;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: clean image
 */

public class PicCleanActivity extends BaseCleanActivity implements TencentCleanView,
        PicCleanOverFragment.UpdateTitleCallback {

    /**
     * Touches on this list are swallowed by startAnim and restored by stopAnim.
     */
    private RecyclerViewPlus recyclerView;
    /**
     * Created in setupRecyclerView during onCreate; handlers still check it for null before each
     * use.
     */
    private PicCleanPresenter presenter;
    private PicCleanAdapter adapter;
    private DividerItemDecoration dividerDecoration;
    /**
     * Inflated once by initHeaderView and handed to the adapter as its header view. It holds the
     * size, unit and proposal texts, and both theme methods recolour its background.
     */
    private View headView;

    private SGTextView sizeText;
    private SGTextView unitText;

    private View titleLayout;

    /**
     * Measured heights in pixels; titleHeight, statusBarHeight and headHeight add up to the
     * overlay height set in startAnim.
     */
    private int titleHeight;

    /**
     * Stays 0 below KitKat or when no status bar height is known, so the overlay then covers only
     * the title and the header.
     */
    private int statusBarHeight;

    /**
     * Null unless setupMaskView ran on KitKat or later with a positive status bar height, so every
     * use checks it first.
     */
    private View maskView;

    private View animView;

    /**
     * Set from presenter.isScanFinished in onWindowFocusChanged; it starts as true, so the list
     * refreshes until a presenter says otherwise.
     */
    private boolean isEmpty = true;

    private int headHeight;

    private TextView proposalText;

    private FrameLayout contentLayout;
    private FrameLayout cleanLayout;

    private TextView moreFunDesc;

    /**
     * Makes the header shrink in stopAnim(true) run at most once per activity.
     */
    private boolean hasShownOver;

    private long scanSize = 0;

    /**
     * Set by StatusInfo events whose text is "picClean", and cleared by the ad callback in
     * onBackPressed.
     */
    private boolean picCleanFlag;

    /**
     * EventBus registration here is matched by unregister in onDestroy, so StatusInfo events
     * arrive only while the activity exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The layout must be set before setupViews, which looks up every view by id.
        super.setContentView(R.layout.activity_pic_clean);
        setupViews();
    }

    private void setupViews() {
        initTitleBar();
    }

    /**
     * Wires the title bar and finds the shared views, then builds the list and the status bar
     * mask; moreFunDesc must be found before setupRecyclerView, which makes it visible.
     */
    private void initTitleBar() {

        TextView title = (TextView) super.findViewById(R.id.tv_title);
        // The icon slot on the right is hidden and the text slot beside it becomes the recycle bin
        // link.
        super.findViewById(R.id.prl_right).setVisibility(View.GONE);

        TextView rightTv = (TextView) super.findViewById(R.id.tv_right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getString(R.string.recycle_bin));
        title.setText(R.string.pic_clean);

        rightTv.setOnClickListener(v -> {
            startActivity(new Intent(this, RecycleBinActivity.class));
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("click").setPageName("scanFinish").setPosition("recycle").setType("picClean").build());
        });

        // The back arrow reports to the presenter, then goes through onBackPressed so the ad and
        // the back statistic also run.
        super.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.reportBackClick();
                }
                onBackPressed();
            }
        });
        animView = super.findViewById(R.id.ani_view);
        titleLayout = super.findViewById(R.id.ll_title);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        cleanLayout = (FrameLayout) findViewById(R.id.fl_clean);
        moreFunDesc = (TextView) findViewById(R.id.tv_more_fun_desc);
        // The height is read only after the first layout pass, because getHeight returns 0 before
        // that; the listener removes itself after that one reading.
        ViewTreeObserver vto = titleLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleHeight = titleLayout.getHeight();
                    // removeGlobalOnLayoutListener is the name this call has before Jelly Bean.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        setupRecyclerView();
        setupMaskView();
    }

    /**
     * On KitKat or later, makes the status bar translucent with dark icons and sizes maskView to
     * fill the space under it. A height of 0 or less returns early, which leaves both maskView and
     * statusBarHeight unset.
     */
    private void setupMaskView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtils.setTranslucentStatusBar(this, true);
            StatusBarUtils.setStatusBarDarkMode(this, true);

            // Stores the local value into the field of the same name, for later use by startAnim.
            this.statusBarHeight = statusBarHeight;

            maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
        }
    }

    /**
     * Order matters: the header must exist before the adapter's factory hands it out, and the
     * presenter must exist before the adapter, which takes it as an argument.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerViewPlus) super.findViewById(R.id.rv_content);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initHeaderView();

        presenter = new PicCleanPresenter(this);
        // Starts the picture scan, or reuses a result younger than five minutes.
        TencentContent tencentContent = presenter.refreshContent();
        moreFunDesc.setVisibility(View.VISIBLE);
        adapter = new PicCleanAdapter(presenter, tencentContent, this);
        // The factory returns the one prebuilt header on every call instead of inflating a new
        // view.
        adapter.setHeaderViewFactory(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderViewFactory() {
            @Override
            protected View createView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setItemClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                openItem(position);
            }
        });
        // The clean button sits inside the adapter's rows, so its listener is passed in through
        // the adapter.
        adapter.setCleanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick();
                StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click")
                        .setPageName("scanFinish").setPosition("newquickClean").setType("picClean").build());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initHeaderView() {
        // Inflating with attachToRoot false gives the view layout params from the list without
        // adding it to the list; the adapter places it as the header.
        headView = getLayoutInflater().inflate(R.layout.expandlistview_head, recyclerView, false);
        sizeText = (SGTextView) headView.findViewById(R.id.tv_size);
        unitText = (SGTextView) headView.findViewById(R.id.tv_unit);
        TextView scanProgress = (TextView) headView.findViewById(R.id.tv_scan_progress);
        scanProgress.setText(R.string.pic_clean_tips);
        proposalText = (TextView) headView.findViewById(R.id.tv_proposal_clean);
        // headHeight is read after the first layout, for the same reason as titleHeight;
        // onWindowFocusChanged reads it again later.
        ViewTreeObserver vto = headView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headHeight = headView.getHeight();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Request code 16 is used by all three detail screens opened in openItem. When a detail screen
     * returns RESULT_OK with flag_change set to true, the whole list is rebuilt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (16 == requestCode &&
                resultCode == RESULT_OK) {
            boolean needRefresh = data.getBooleanExtra("flag_change", false);
            if (needRefresh && adapter != null) {
                updateData(false);
            }
        }
    }

    /**
     * Builds the proposal line from the pic_scan_total_num template and the garbage count. The
     * first character and everything after the count take normalColorRes; the count takes
     * scanColorRes. For example, a count of 42 gives the scanStr "42", so characters 1 to 2 take
     * the scan colour and the rest from index 3 on take the normal colour.
     */
    private void setTextColors(int normalColorRes, int scanColorRes) {
        if (proposalText == null && scanColorRes != 0 && normalColorRes != 0) {
            return;
        }
        // The count comes from the shared PicScanManager singleton, not from the presenter.
        String scanStr = String.valueOf(PicScanManager.getInstance().getGarbageCount());
        String showStr = AppActivityTracker.getContext().getString(R.string.pic_scan_total_num, scanStr);
        SpannableString spannableString = new SpannableString(showStr);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(normalColorRes)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(scanColorRes)), 1, 1 + scanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(normalColorRes)), 1 + scanStr.length(), showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        proposalText.setText(spannableString);
    }

    /**
     * Focus arrives after layout, so both heights are read again here. Gaining focus then decides
     * between the scanning animation and a plain refresh. Without a presenter, scanCanceled stays
     * true, so the list refreshes and the animation stops.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (headView != null) {
                headHeight = headView.getHeight();
            }
            if (titleLayout != null) {
                titleHeight = titleLayout.getHeight();
            }
            boolean scanCanceled = true;
            if (presenter != null) {
                isEmpty = presenter.isScanFinished();
                scanCanceled = presenter.isScanCanceled();
            }
            if (isEmpty || scanCanceled) {
                updateData(false);
                stopAnim(false);
            } else {
                startAnim();
            }
        } else {
            stopAnim(false);

        }
    }

    /**
     * Posts to the UI thread executor, so it can be called from any thread. When
     * onlyRefreshScanSize is false, the adapter is rebuilt and fully redrawn; when it is true,
     * only updateCounts is called. Either way, the size text and the theme are then updated from
     * presenter.getTotalSize.
     */
    @Override
    public void updateData(final boolean onlyRefreshScanSize) {
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // By the time the runnable runs, the activity may be finishing or destroyed; then
                // nothing is touched.
                if (ActivityUtils.isActivityInvalid(PicCleanActivity.this))
                    return;
                if (!onlyRefreshScanSize) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).refresh();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // This path calls updateCounts without notifyDataSetChanged, so any redraw is
                    // left to the adapter.
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).updateCounts();
                    }
                }

                if (presenter == null)
                    return;

                if (sizeText == null || unitText == null) {
                    return;
                }
                // For example, 20 MiB splits into a number and a unit, and applySizeTheme then
                // picks the green band.
                long size = presenter.getTotalSize();
                String[] result = SizeFormatter.splitSizeParts(size);
                // splitSizeParts is expected to return exactly two parts, the number and the unit. Any
                // other shape leaves the previous text in place, but the colour theme is still
                // applied.
                if (result != null && result.length == 2) {
                    sizeText.setText(result[0]);
                    unitText.setText(result[1]);
                }
                applySizeTheme(size);
            }
        });
    }

    /**
     * Opens a detail screen for a tapped group, chosen by comparing the group name with localized
     * strings. pic_screen_shot and pic_wx open PicCleanDetailActivity with the name, pic_similar
     * opens SimilarPicCleanActivity, and any other group opens TencentDetailActivity with its
     * position. Rows that are not a PicScanGroup are ignored, and so are groups still scanning or
     * with no pictures.
     */
    private void openItem(int position) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof PicCleanAdapter)) {
            return;
        }
        Object object = ((PicCleanAdapter) recyclerView.getAdapter()).getItem(position);
        if (object instanceof PicScanGroup) {
            PicScanGroup group = (PicScanGroup) object;
            if (group == null || !group.scanFinished || group.countPics() <= 0) {
                return;
            } else {
                if (AppActivityTracker.getContext().getString(R.string.pic_screen_shot).equals(group.getName()) ||
                        AppActivityTracker.getContext().getString(R.string.pic_wx).equals(group.getName())) {
                    Intent intent = new Intent(this, PicCleanDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra("pic_scan_name", group.getName());
                    // Every detail screen starts with request code 16, so onActivityResult can
                    // refresh the list after it closes.
                    startActivityForResult(intent, 16);
                } else if (group.getName().equals(getString(R.string.pic_similar))) {
                    Intent intent = new Intent(this, SimilarPicCleanActivity.class);
                    startActivityForResult(intent, 16);
                } else {
                    Intent intent = new Intent(this, TencentDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra("wechat_position", group.getPosition());
                    startActivityForResult(intent, 16);
                }
                reportClick(group.getName());
            }
        }
    }

    @Override
    public void changeDivider() {
    }

    /**
     * Both loading callbacks only rebuild the list and the header.
     */
    @Override
    public void hideLoading() {
        updateData(false);
    }

    @Override
    public void showLoading() {
        updateData(false);
    }

    /**
     * Set as the intent action on the detail screens opened from openItem.
     */
    @Override
    public String getAction() {
        return "clean_pic";
    }

    @Override
    public void showError() {

    }

    /**
     * Blocks list scrolling at once by consuming every touch. After 100 ms, if the scan still has
     * not finished, the overlay is sized and its repeating animation starts. For example, a head
     * of 600 px, a title of 144 px and a status bar of 72 px give an overlay 816 px tall.
     */
    @Override
    public void startAnim() {
        if (recyclerView != null) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (animView != null) {
            animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable can outlive the activity, so validity is checked before
                    // touching views.
                    if (ActivityUtils.isActivityInvalid(PicCleanActivity.this))
                        return;
                    if (animView != null && presenter != null && !presenter.isScanFinished()) {
                        int height = headHeight + titleHeight + statusBarHeight;
                        animView.getLayoutParams().height = height;
                        animView.setVisibility(View.VISIBLE);
                        animView.requestLayout();
                        ViewAnimationHelper.startRepeatingAnimation(PicCleanActivity.this, animView);
                    }
                }
            }, 100L);
        }
    }

    /**
     * Records the finish time and reads the size of the pic_garbage category. That size is added
     * to CleanSettings before any file is deleted. The background steps are: get the paths, post a
     * refresh, delete each path, clear the group in PicScanManager, then post a refresh and the
     * finish page.
     */
    private void onCleanClick() {
        if (presenter == null) {
            return;
        }
        AppSettings.recordCleanPicFinishTime();
        long scanSize = presenter.getCategorySize(AppActivityTracker.getContext().getString(R.string.pic_garbage));
        // With nothing to delete, the finished page is shown at once and no background work
        // starts; otherwise it follows the deletion.
        if (scanSize == 0) {
            showCleanOver(scanSize);
            return;
        }
        CleanSettings.addCleanSize(PicCleanActivity.this, scanSize);
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The file paths are read on the background thread, before any deletion.
                final List<String> paths = presenter.getFilePaths(AppActivityTracker.getContext()
                        .getString(R.string.pic_garbage));
                // A first refresh is posted to the main thread while deletion goes on in the
                // background.
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityInvalid(PicCleanActivity.this)) {
                            updateData(false);
                        }
                    }
                });
                if (paths != null) {
                    for (String path : paths) {
                        FileUtils.deleteFileByPath(path);
                    }
                }
                // The garbage group in the shared scan manager is emptied only after its files are
                // deleted, and before the final refresh.
                PicScanManager.getInstance().clearGroup(AppActivityTracker.getContext()
                        .getString(R.string.pic_garbage));

                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityInvalid(PicCleanActivity.this)) {
                            updateData(false);
                            // the finish page tells the size just cleaned
                            showCleanOver(scanSize);
                        }
                    }
                });
            }
        });
    }

    /**
     * Delivered on the main thread; only a StatusInfo whose text is "picClean" changes the flag,
     * and a null status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusInfo status) {
        if (status != null) {
            if ("picClean".equals(status.text)) {
                picCleanFlag = status.enabled;
            }
        }
    }

    /**
     * Does nothing once the activity is finishing or its fragment manager is destroyed. Otherwise
     * it applies the lowest size band, starts loading the "picClean" ad, hides the overlay, and
     * adds PicCleanOverFragment with the cleaned size into fl_content. commitAllowingStateLoss
     * lets the add go through even when it runs from a posted callback after state was saved.
     */
    private void showCleanOver(long scanSize) {
        if (isFinishing() || getSupportFragmentManager().isDestroyed())
            return;
        // A size of 0 falls in the lowest band, so the header, title and mask take the green look.
        applyBackgroundBySize(0);

        AdManager2.getInstance().loadAd("picClean");
        if (animView.getVisibility() == View.VISIBLE) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
        }
        final Handler handler = new Handler();
        // The mask is set to the green background once more, 100 ms after the theme change above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maskView != null) {
                    maskView.setBackgroundResource(R.color.clean_bg_green);
                }
            }
        }, 100);
        PicCleanOverFragment f = PicCleanOverFragment.newInstance(scanSize);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (f != null && t != null) {
            t.add(R.id.fl_content, f);
            t.commitAllowingStateLoss();
            StatisticSender.recordEvent("clean_finish");
        }
    }

    /**
     * The finish page has slid in: the title tells that the clean is done.
     */
    @Override
    public void updateTitle() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.find_wonderland);
    }

    /**
     * Sends a scanFinish click event whose position depends on the group name. A name that matches
     * none of the four groups still sends the event, without a position; an empty or null name
     * sends nothing.
     */
    private void reportClick(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StatEvent.Builder builder = new StatEvent.Builder()
                .setEventName("click").setPageName("scanFinish").setType("picClean");
        if (name.equals(getString(R.string.pic_garbage))) {
            builder.setPosition("cachePic");
        } else if (name.equals(getString(R.string.pic_screen_shot))) {
            builder.setPosition("screenshotcard");
        } else if (name.equals(getString(R.string.pic_wx))) {
            builder.setPosition("wechatcard");
        } else if (name.equals(getString(R.string.pic_similar))) {
            builder.setPosition("similarcard");
        }
        StatisticSender.sendPropEvent(builder.build());
    }

    /**
     * Posted to the UI thread. It restores list touches, hides the overlay and recolours the
     * screen by the total size. On the first call with showView true it also shrinks the header
     * number. With showView true, moreFunDesc is shown only when the total size is 0 or less.
     */
    @Override
    public void stopAnim(final boolean showView) {
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityInvalid(PicCleanActivity.this)) {
                    return;
                }
                // Overlay, touch and colour changes all need both animView and recyclerView; the
                // moreFunDesc update below does not.
                if (null != animView && recyclerView != null) {
                    animView.clearAnimation();
                    animView.setVisibility(View.GONE);
                    recyclerView.setOnTouchListener(null);
                    if (presenter != null) {
                        applyBackgroundBySize(presenter.getTotalSize());
                    }
                    if (showView && !hasShownOver) {
                        hasShownOver = true;
                        initDrawables();
                    }
                }
                if (showView && presenter != null && moreFunDesc != null)
                    moreFunDesc.setVisibility(presenter.getTotalSize() <= 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The "picClean" ad is given a callback that clears picCleanFlag; the back statistic is
        // sent before the activity closes.
        AdManager.getInstance().showAd("picClean", () -> picCleanFlag = false);
        StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click").setType("picClean").setPageName("cleanFinish").setPosition("back").build());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.recordScanTime();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Three bands: up to 30 MiB (31,457,280 bytes, inclusive) is green, up to 300 MiB is orange,
     * and anything above is red. Transitions start only when moving up a band, as tracked by
     * spareDrawable. For example, 20 MiB from null starts blue2green, then 100 MiB starts
     * green2orange, and a later 20 MiB starts nothing because spareDrawable is no longer null;
     * only the text colours change.
     */
    @SuppressLint("NewApi")
    private void applySizeTheme(long size) {
        int scanCountColor = R.color.clean_scan_size_red;
        int tenTextColor = R.color.clean_scan_size_red_30;
        if (size <= 30 * 1024 * 1024) {
            if (spareDrawable == null) {
                spareDrawable = blue2greenDrawable;
                headView.setBackground(blue2greenGradientDrawable);
                titleLayout.setBackground(blue2greenDrawable);
                if (maskView != null) {
                    maskView.setBackground(blue2greenAltDrawable);
                }
                blue2greenDrawable.startTransition(1000);
                blue2greenGradientDrawable.startTransition(1000);
                blue2greenAltDrawable.startTransition(1000);
            }
            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }
            if (proposalText != null) {
                proposalText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }
            tenTextColor = R.color.clean_scan_size_green_30;
            scanCountColor = R.color.clean_scan_size_green;
        } else if (size <= 300 * 1024 * 1024) {
            // Entry to orange is allowed from no theme or from the green theme, but not again from
            // orange or red.
            if (spareDrawable == null || spareDrawable == blue2greenDrawable) {
                spareDrawable = green2orangeDrawable;
                headView.setBackground(green2orangeGradientDrawable);
                titleLayout.setBackground(green2orangeDrawable);
                if (maskView != null) {
                    maskView.setBackground(green2orangeAltDrawable);
                }
                green2orangeDrawable.startTransition(1000);
                green2orangeGradientDrawable.startTransition(1000);
                green2orangeAltDrawable.startTransition(1000);
            }
            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
            if (proposalText != null) {
                proposalText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
            tenTextColor = R.color.clean_scan_size_orange_30;
            scanCountColor = R.color.clean_scan_size_orange;
        } else {
            // Red is entered from any lower theme; once red, later calls only recolour the text.
            if (spareDrawable == null || spareDrawable == green2orangeDrawable || spareDrawable == blue2greenDrawable) {
                spareDrawable = orange2redDrawable;
                headView.setBackground(orange2redGradientDrawable);
                titleLayout.setBackground(orange2redDrawable);
                if (maskView != null) {
                    maskView.setBackground(orange2redAltDrawable);
                }
                orange2redDrawable.startTransition(1000);
                orange2redGradientDrawable.startTransition(1000);
                orange2redAltDrawable.startTransition(1000);
            }
            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
            if (proposalText != null) {
                proposalText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
        }
        // The red band leaves both colours at their red starting values.
        setTextColors(tenTextColor, scanCountColor);
    }

    /**
     * Plays the number scale-down, then measures fl_num_layout and animates its height down to 60
     * percent; for example, a measured 200 px shrinks to 120 px. The measure call gives a height
     * even when the layout has not reported one yet.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initDrawables() {
        if (headView == null || AppActivityTracker.getContext() == null) {
            return;
        }

        playNumberScaleAnimation();

        FrameLayout Layout = (FrameLayout) headView.findViewById(R.id.fl_num_layout);
        AnimationHelper.measureView(Layout);
        int height = Layout.getMeasuredHeight();

        PropertyAnimationUtils.animateHeight(Layout, height, (int) (height * 0.6));
    }

    /**
     * Scales the number block from full size to half on both axes over 800 ms, played together.
     * The proposal text becomes visible only when the set ends.
     */
    private void playNumberScaleAnimation() {
        RelativeLayout Layout = (RelativeLayout) headView.findViewById(R.id.ll_number);

        ObjectAnimator animator = ObjectAnimator.ofFloat(Layout, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(Layout, "scaleY", 1.0f, 0.5f).setDuration(800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator2);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalText != null)
                    proposalText.setVisibility(View.VISIBLE);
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

    /**
     * Uses the same bands as applySizeTheme, but sets flat colours and gradient resources at once,
     * with no transition. It returns early when maskView is null, so a screen with no status bar
     * mask is not recoloured here. The text views get a resolved colour int, while setTextColors
     * gets resource ids.
     */
    private void applyBackgroundBySize(long size) {
        if (headView == null || maskView == null || titleLayout == null)
            return;
        int bgColor;
        int bgDrag;
        int textColor1 = R.color.clean_scan_size_red;
        int textColor2 = R.color.clean_scan_size_red_30;
        int normalColor = 0;
        // For example, a size of 0, as passed by showCleanOver, takes this green branch with the
        // blue gradient header.
        if (size <= 30 * 1024 * 1024) {
            bgColor = R.color.clean_bg_green;
            bgDrag = R.drawable.scan_gradient_blue;
            normalColor = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green);
            textColor2 = R.color.clean_scan_size_green_30;
            textColor1 = R.color.clean_scan_size_green;
        } else if (size <= 300 * 1024 * 1024) {
            bgColor = R.color.clean_bg_orange;
            bgDrag = R.drawable.scan_gradient_orange;
            normalColor = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange);
            textColor1 = R.color.clean_scan_size_orange;
            textColor2 = R.color.clean_scan_size_orange_30;
        } else {
            // Above 300 MiB, textColor1 keeps its red starting value.
            bgColor = R.color.clean_bg_red;
            bgDrag = R.drawable.scan_gradient_red;
            textColor2 = R.color.clean_scan_size_red_30;
            normalColor = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red);
        }
        maskView.setBackgroundResource(bgColor);
        titleLayout.setBackgroundResource(bgColor);
        headView.setBackgroundResource(bgDrag);
        if (sizeText != null) {
            sizeText.setSGTextColor(normalColor);
        }
        if (unitText != null) {
            unitText.setSGTextColor(normalColor);
        }
        if (proposalText != null) {
            proposalText.setTextColor(normalColor);
        }
        setTextColors(textColor2, textColor1);
    }
}
