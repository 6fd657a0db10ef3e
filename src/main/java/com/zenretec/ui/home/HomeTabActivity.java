/*
 * Hosts the home screen: a view pager of tab fragments driven by a bottom bar, plus the startup
 * work, notification routing, exit flow and title-bar fading around it. onCreate loads the tabs
 * from BottomBarManager into tabList, binds them to the bottom view and a
 * FragmentStatePagerAdapter, and opens the "clean" tab. Later work is deferred through numbered
 * messages on homeHandler, the first window focus gain and supportsImmersive. Intents carry a tab
 * position and a notification code that handleNotificationIntent maps to a feature screen or tab.
 * Back presses go through a promo dialog check and a three-second double-press rule, and
 * ScrollTabHolder callbacks fade the title bar in over statusBarOffset pixels.
 */
package com.zenretec.ui.home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.ScanHelp;
import com.cytaro.AccountHelper;
import com.cytaro.BackgroundExecutor;
import com.cytaro.BottomBarManager;
import com.cytaro.BottomTabItem;
import com.cytaro.CounterHolder;
import com.cytaro.DebugLog2;
import com.cytaro.FloatingAdLauncher;
import com.cytaro.HomeAdDialog;
import com.cytaro.HomeDetainPrefs;
import com.cytaro.LockScreenSettings;
import com.cytaro.ReservedTypeOne;
import com.cytaro.ReservedTypeThree;
import com.cytaro.TabList;
import com.tencent.bugly.crashreport.CrashReport;
import com.we.interfaces.AdViewListener;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.os.KeepAliveScheduler;
import com.zenretec.os.crash.CrashInterceptor;
import com.zenretec.os.daemon.job.DaemonJobScheduler;
import com.zenretec.os.init.StartupTimings;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.notifyclean.NotificationCleanManager;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.widget.HomeBottomView;
import com.zenretec.ui.widget.HomeContentView;
import com.zenretec.os.AppInitializer;
import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;
import com.zenretec.util.ToastUtils;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import hugo.weaving.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 底部导航主界面
 */
public class HomeTabActivity extends ImmersiveActivity implements View.OnClickListener, ScrollTabHolder {
    public static final String TAG = "HomeTabActivity";
    /**
     * Intent extra holding a bottom-bar position; handleNotificationIntent hands it to the bottom
     * view as a simulated item click.
     */
    public static final String EXTRA_TAB_POSITION = "tab_position";
    /**
     * Intent extra holding the integer code that handleNotificationIntent maps to a destination;
     * 0, the default when absent, opens nothing.
     */
    public static final String EXTRA_NOTIFICATION = "notification";
    /**
     * Copy of the launching intent's notification code, refreshed in onCreate and onNewIntent and
     * forced to Integer.MAX_VALUE when a ReservedTypeThree event arrives.
     */
    public int pendingNotification;

    /* -- Tab 列表与状态 -- */
    private TabList<BottomTabItem> tabList;
    /**
     * Key of the tab last opened through switchToTab.
     */
    private String currentTabKey;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; set in
     * onCreate and replaced by onTopBgUpdate. It must stay positive, because onScrollViewScroll
     * divides by it.
     */
    private int statusBarOffset;
    /**
     * Fragment the pager last reported as primary in setPrimaryItem; it is passed on to the
     * presenter.
     */
    private Fragment currentFragment;

    /* -- 视图引用 -- */
    private HomeBottomView bottomView;
    /**
     * Pager showing one fragment per entry of tabList, in the same order as the bottom bar.
     */
    private HomeContentView contentView;
    /**
     * Container for the floating ad; loadFloatAd shows it when an ad appears and hides it on
     * failure.
     */
    private ViewGroup adContainer;
    private ImageView appLockIcon;
    /**
     * Title bar whose background alpha is driven by scrolling; its background drawable is mutated
     * before each alpha change so the change stays on this view.
     */
    private ViewGroup titleBar;

    /* -- 数据 -- */
    private HomeTabPresenter homePresenter;

    /* -- 生命周期状态 -- */
    boolean isDestroyed = false;
    long backExitInterval = 3000; // 3 秒内二次按压才会退出
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    long lastBackPressTime = 0;
    /**
     * Ensures the first-focus messages are queued once per onCreate.
     */
    private boolean hasFocusedOnce;

    /**
     * Time onCreate started; onResume uses it for the startup cost and zeroes it after reporting
     * so the event is sent once.
     */
    private long launchTime;

    /* -- 延迟消息 -- */
    Handler homeHandler = new HomeMessageHandler(this);

    /**
     * Creates tabList here so it exists before onCreate fills it in loadTabs.
     */
    public HomeTabActivity() {
        tabList = new TabList<>();
    }

    /**
     * The order below matters: tabs are loaded before initViews hands tabList to the bottom view,
     * initViews must find contentView before initPager sets its adapter, and both must run before
     * switchToTab, which returns false while contentView is null.
     */
    @DebugLog
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded first so the init cost measured in onResume covers the whole of onCreate.
        launchTime = System.currentTimeMillis();
        immersiveEnabled = false;
        // Passing null instead of savedInstanceState means no saved state is restored, so
        // fragments are always built fresh from tabList.
        super.onCreate(null);
        super.setContentView(R.layout.activity_home_content);
        AppSettings.recordFirstLaunchTime();
        AppInitializer.initAppSdks(this.getApplication());
        EventBus.getDefault().register(this);
        applyImmersiveMode();
        StatusBarUtils.setStatusBarDarkMode(this, true);
        this.hasFocusedOnce = false;
        loadTabs();
        initViews();
        StatusBarUtils.addStatusBarPadding(titleBar);
        initPager();
        Intent intent = getIntent();
        // Example: at a density of 3 with a 72 px status bar, 252 dp is 756 px, giving an offset
        // of 684 px.
        statusBarOffset = DensityUtil.dp2px(252.0F) - StatusBarUtils.getStatusBarHeight(); // 头部主题色渐变效果的偏移量
        // Opens the "clean" tab at startup; selectBottomItem(0) runs only if the tab exists and
        // the pager switched to it.
        BottomTabItem defaultTab = findTabByKey("clean");
        if (switchToTab(defaultTab)) {
            selectBottomItem(0);
        }
        sendDeferredMessage();
        startBackgroundTasks();
        if (intent != null) {
            pendingNotification = intent.getIntExtra(EXTRA_NOTIFICATION, 0);
        }
        KeepAliveScheduler.reportStaleKeepAlive();
        installCrashHandler();
        if (LockScreenSettings.isTipSwitchOn() && LockScreenSettings.isLockDisabled() && !LockScreenSettings.isTipShown()) {
            ToastUtils.show(R.string.lock_screen_tip);
            LockScreenSettings.markTipShown();
        }
        // The presenter is created last; the adapter and lifecycle callbacks check it for null to
        // cover calls made before this point.
        homePresenter = new HomeTabPresenter(this);
    }

    /**
     * The new intent is not stored with setIntent, so getIntent() still returns the launching
     * intent; the new one is handled from the posted runnable after this callback returns.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        homeHandler.post(() -> handleNotificationIntent(intent));
        EventBus.getDefault().post(new ReservedTypeOne());
        if (intent != null) {
            this.pendingNotification = intent.getIntExtra(EXTRA_NOTIFICATION, 0);
        }
    }

    /**
     * On the first gain of focus after onCreate, queues message 5 after 10 ms and message 9 after
     * 1000 ms; later focus changes queue nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!this.hasFocusedOnce && hasFocus) {
            this.homeHandler.sendEmptyMessageDelayed(5, 10);
            this.homeHandler.sendEmptyMessageDelayed(9, 1000);
            this.hasFocusedOnce = true;
        }
    }

    /**
     * Routes an intent to a screen: an optional tab position is applied first, then the
     * notification code picks one destination. Example: code 12 looks up the "space" tab and
     * selects bottom item 1, while code 8 starts CpuCoolActivity; codes with no branch, and 0,
     * open nothing.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_TAB_POSITION)) {
            selectTabPosition(intent.getIntExtra(EXTRA_TAB_POSITION, 0));
        }
        if (intent.hasExtra(EXTRA_TAB_POSITION)) {
            selectTabPosition(intent.getIntExtra(EXTRA_TAB_POSITION, 0));
        }
        int intExtra = intent.getIntExtra(EXTRA_NOTIFICATION, 0);
        if (intExtra == 4) {
            Intent i1 = new Intent(this, TencentCleanActivity.class);
            i1.setAction("clean_wechat");
            startActivity(i1);
        } else if (intExtra == 15) {
            DumpCleanNavigator.startSilverActivityFromActivity(this);
        } else if (intExtra == 1) {
            Intent i2 = new Intent();
            // The same flag value is set on the intents for codes 1 and 2 before starting them.
            i2.setFlags(67108864);
            DumpCleanNavigator.startSilverActivityWithIntent(this, i2);
        } else if (2 == intExtra) {
            Intent i3 = new Intent(this, NotificationSettingsActivity.class);
            i3.setFlags(67108864);
            startActivity(i3);
        } else if (intExtra == 3) {
            // Codes 3 and 14 both start notification cleaning with the same second argument and
            // differ only in the boolean.
            NotificationCleanManager.start(this, 1, false);
        } else if (intExtra == 5) {
            Intent i4 = new Intent(this, TencentCleanActivity.class);
            i4.setAction("clean_qq");
            startActivity(i4);
        } else if (intExtra == 6) {
            Intent i5 = new Intent(this, ClassifyActivity.class);
            i5.setAction("show_apk_files");
            startActivity(i5);
        } else if (intExtra == 7) {
            Intent i6 = new Intent(this, ClassifyActivity.class);
            i6.setAction("show_video_clean");
            startActivity(i6);
        } else if (intExtra == 8) {
            startActivity(new Intent(this, CpuCoolActivity.class));
        } else if (intExtra == 10) {
            startActivity(new Intent(this, SpeedupActivity.class));
        } else if (intExtra == 9) {
            startActivity(new Intent(this, PowerSavingActivity.class));
        } else if (intExtra == 11) {
            startActivity(new Intent(this, PicCleanActivity.class));
        } else if (intExtra == 12) {
            // If no tab has the "space" key, switchToTab returns false and the bottom bar
            // selection is left as is.
            BottomTabItem photo = findTabByKey("space");
            if (switchToTab(photo)) {
                selectBottomItem(1);
            }
        } else if (intExtra == 13) {
            startActivity(new Intent(this, VirusCleanActivity.class));
        } else if (intExtra == 14) {
            NotificationCleanManager.start(this, 1, true);
        }
    }

    /**
     * From Android M up it adds and clears window flags, sets a transparent status bar colour and
     * sets a system UI visibility value; on KitKat to Lollipop it only adds a window flag. On both
     * paths StatusBarUtils then applies its brand status bar handling; below KitKat nothing
     * changes.
     */
    @TargetApi(19)
    @DebugLog
    private void applyImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().clearFlags(67108864);
                getWindow().setStatusBarColor(0);
                getWindow().getDecorView().setSystemUiVisibility(8192);
            } else {
                getWindow().addFlags(67108864);
            }
            StatusBarUtils.applyBrandStatusBar(this);
        }
    }

    /**
     * Queues message 14 for the handler right away, so it runs after onCreate finishes.
     */
    private void sendDeferredMessage() {
        this.homeHandler.sendEmptyMessage(14);
    }

    private void startBackgroundTasks() {
        addSyncAccount();
        DaemonJobScheduler.schedule();
    }

    /**
     * Runs on BackgroundExecutor because AccountManager calls can block. If the account is not
     * found it is added, and only when addAccountExplicitly returns true is it made syncable with
     * automatic sync and a periodic sync every 3600 seconds on the given provider authority. Any
     * failure is caught and ignored, so the activity is never affected.
     */
    private void addSyncAccount() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager accountManager = AccountManager.get(HomeTabActivity.this);
                if (AccountHelper.findAccount(accountManager, "疾风清理") == null) {
                    Account account = new Account("疾风清理", "com.speed.wclean");
                    try {
                        if (accountManager.addAccountExplicitly(account, "@cleaner.example", null)) {
                            ContentResolver.setIsSyncable(account,
                                    "com.speed.wclean.os.daemon.accountauthenticator.core.MyAccountProvider", 1);
                            ContentResolver.setSyncAutomatically(account,
                                    "com.speed.wclean.os.daemon.accountauthenticator.core.MyAccountProvider", true);
                            ContentResolver.addPeriodicSync(account,
                                    "com.speed.wclean.os.daemon.accountauthenticator.core.MyAccountProvider",
                                    new Bundle(), 3600);
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        });
    }

    /**
     * Handles the launching intent, queues messages 3 (after 300 ms), 7 and 15 (after 3 s) and 19
     * and 20 (after 5 s), starts the resident notification service and requests the floating ad.
     */
    void supportsImmersive() {
        Intent intent = getIntent();
        if (intent != null) {
            handleNotificationIntent(intent);
        }
        this.homeHandler.sendEmptyMessageDelayed(3, 300);
        this.homeHandler.sendEmptyMessageDelayed(7, 3000);
        this.homeHandler.sendEmptyMessageDelayed(15, 3000);
        startResidentNotification();
        onReserved();
        this.homeHandler.sendEmptyMessageDelayed(19, 5000);
        this.homeHandler.sendEmptyMessageDelayed(20, 5000);
        loadFloatAd();
    }

    /**
     * Turns on the resident setting through the settings model, then starts CoreService with the
     * "resident_view" action and action_type 2; a failure to start the service is swallowed.
     */
    private void startResidentNotification() {
        ModelFactory.getSettingsModel().autoOpenResident();
        try {
            ServiceStarter.startService(this, new Intent(this, CoreService.class).setAction("resident_view").putExtra("action_type", 2));
        } catch (Throwable th) {
        }
    }

    @DebugLog
    private void initViews() {
        titleBar = (ViewGroup) findViewById(R.id.rl_title_bar);
        bottomView = (HomeBottomView) findViewById(R.id.bottom_view);
        bottomView.setItems(tabList);
        contentView = (HomeContentView) findViewById(R.id.content_main);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        contentView.setOffscreenPageLimit(4);
        appLockIcon = (ImageView) findViewSafely(R.id.iv_app_lock);
        adContainer = (ViewGroup) findViewById(R.id.act_container);
        appLockIcon.setOnClickListener(this);
        // A bottom-bar click switches the pager to the item stored in the clicked view's tag; the
        // selection is highlighted and the click statistic is sent only if the switch succeeded.
        bottomView.setOnItemClickListener(new HomeBottomView.OnItemClickListener() {
            @Override
            public void onClick(String str, View view, int i) {
                BottomTabItem bottomTabItem = (BottomTabItem) view.getTag();
                if (bottomTabItem != null && HomeTabActivity.this.switchToTab(bottomTabItem)) {
                    HomeTabActivity.this.bottomView.setSelectedItemView(bottomTabItem.getKey());
                    StatisticSender.sendEvent(bottomTabItem.getClickStatistic());
                }
            }
        });
        // The title bar starts fully transparent; onScrollViewScroll raises the alpha as content
        // scrolls.
        titleBar.getBackground().mutate().setAlpha(0);
    }

    /**
     * Exceptions thrown while saving state are printed and swallowed instead of crashing the
     * activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches without smooth scrolling to the item's index and sends its show statistic. Returns
     * false, doing nothing, when the pager is not yet set up or the item is null.
     */
    private boolean switchToTab(BottomTabItem tabItem) {
        if (contentView == null || tabItem == null) {
            return false;
        }
        currentTabKey = tabItem.getKey();
        contentView.setCurrentItem(tabItem.getIndex(), false);
        StatisticSender.sendEvent(tabItem.getShowStatistic());
        return true;
    }

    private void selectBottomItem(int position) {
        if (bottomView != null) {
            bottomView.setSelectedItemView(position);
        }
    }

    /**
     * Goes through the bottom view's click path, so the item listener in initViews also runs for
     * this position.
     */
    private void selectTabPosition(int position) {
        if (bottomView != null) {
            bottomView.performItemClick(position);
        }
    }

    /**
     * Pages map one to one onto tabList: getItem asks tabList for the fragment at that position
     * and getCount is its size.
     */
    private void initPager() {
        contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return HomeTabActivity.this.tabList.getFragment(position);
            }

            @Override
            public int getCount() {
                return HomeTabActivity.this.tabList.size();
            }

            // Left empty so saved pager state is never restored, matching the null passed to
            // super.onCreate.
            @Override
            public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
            }

            // Called each time the pager settles on a page; records the fragment and notifies the
            // presenter before the default handling runs.
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object instanceof Fragment) {
                    HomeTabActivity.this.currentFragment = (Fragment) object;
                    if (HomeTabActivity.this.homePresenter != null) {
                        HomeTabActivity.this.homePresenter.onFragmentSelected(HomeTabActivity.this.currentFragment);
                    }
                }
                super.setPrimaryItem(container, position, object);
            }
        });
    }

    /**
     * Copies the tabs from BottomBarManager in order; this order fixes each tab's pager position
     * and bottom-bar position.
     */
    private void loadTabs() {
        for (BottomTabItem item : BottomBarManager.getInstance().getTabs()) {
            tabList.add(item);
        }
    }

    /**
     * Linear search by key; returns the first match, or null for an empty key or when no tab
     * matches.
     */
    private BottomTabItem findTabByKey(String glory) {
        if (TextUtils.isEmpty(glory)) {
            return null;
        }
        for (int i = 0; i < this.tabList.size(); i++) {
            BottomTabItem item = this.tabList.get(i);
            if (glory.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    private void loadFloatAd() {
        // Width and height both use the float_act_size dimension. The container is shown only when
        // an ad is displayed and hidden on failure; show and click each send a statistic event,
        // close and switch do nothing.
        FloatingAdLauncher.showFloatingAd(1, this, adContainer, this.getResources().getDimensionPixelSize(R.dimen.float_act_size), this.getResources().getDimensionPixelSize(R.dimen.float_act_size), 2000, new AdViewListener() {
            @Override
            public void onAdShow(JSONObject jsonObject) {
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("show").setType("topRightAD").setPageName("main").setPosition("topRightAD").setAdSource("business").build());
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click").setType("topRightAD").setPageName("main").setPosition("topRightAD").setAdSource("business").build());
            }

            @Override
            public void onAdFailed(JSONObject jsonObject) {
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
            }

            @Override
            public void onAdSwitch(JSONObject jsonObject) {
            }
        });
    }


    /**
     * 创建飞行图标。
     *
     * @param view     用于定位的视图
     * @param iconUrl  图标链接
     */
    @TargetApi(11)
    private ImageView createFlyingIcon(ImageView view, String iconUrl) {
        // The icon copies the view's screen position but is returned detached; it is not added to
        // any parent here.
        if (view == null) {
            return null;
        }
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        imageView.getHierarchy()
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        // Corners are rounded by 14 dp with a 1 px border in color_icon_border, and FIT_XY
        // stretches the image to the view bounds.
        RoundingParams roundingParams =
                RoundingParams.fromCornersRadius(DensityUtil.dp2px(14.0F));
        roundingParams.setBorder(ContextCompat.getColor(this, R.color.color_icon_border), 1.0F);
        imageView.getHierarchy()
                .setRoundingParams(roundingParams);
        imageView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(iconUrl));
        PointF from = screenLocationOf(view);
        imageView.setX(from.x);
        imageView.setY(from.y);
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());

        return imageView;
    }

    /**
     * Adds half the view size to its top-left corner. Example: a 40 x 60 view at (100, 200) gives
     * (120, 230). Returns null for a null view.
     */
    private PointF centerOfView(View view) {
        if (view == null) {
            return null;
        }
        PointF topLeft = screenLocationOf(view);
        return new PointF(topLeft.x + view.getWidth() / 2f, topLeft.y + view.getHeight() / 2f);
    }

    private PointF screenLocationOf(View view) {
        if (view == null) {
            return null;
        }
        int[] loc = new int[2];
        // y is read from the new array before getLocationOnScreen fills it, so it is 0 and the
        // returned point equals the view's on-screen position.
        int y = loc[1];
        view.getLocationOnScreen(loc);
        return new PointF(loc[0], loc[1] - y);
    }


    @Override
    public void onBackPressed() {
        // While this CleanFragment flag is set, back presses are ignored entirely.
        if (CleanFragment.flagUnused) {
            return;
        }
        // A shown promo dialog consumes the press; exiting then goes through the dialog's own
        // button.
        if (showPromoDialogIfNeeded()) {
            return;
        }
        // Exit needs two presses within backExitInterval. Example: a press at 10000 ms stores that
        // time and shows the toast; a press at 12000 ms (2000 ms later) exits; one at 14000 ms
        // instead shows the toast again and restarts the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastBackPressTime < backExitInterval) {
            super.onBackPressed();
        } else {
            this.lastBackPressTime = currentTime;
            ToastUtils.show(R.string.press_oncemore_exit);
        }
    }

    /**
     * The home init time is recorded on every resume, but the startup event is sent only while
     * both launchTime and NavigationActivity.startTimeMillis are non-zero; zeroing them afterwards
     * makes later resumes skip it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final long curTime = System.currentTimeMillis();
        long homeInitCost = curTime - launchTime;

        StartupTimings.getInstance().setHomeInitTime(homeInitCost);
        if (launchTime != 0 && NavigationActivity.startTimeMillis != 0) {
            StatisticSender.sendPropEvent(new StatEvent.Builder()
                    .setEventName("\u542f\u52a8\u65f6\u957f\u7edf\u8ba1")
                    .putAllExtendProps(StartupTimings.getInstance().getTimings())
                    .build());
            launchTime = 0;
            NavigationActivity.startTimeMillis = 0;

            StartupTimings.getInstance().reset();
        }
        if (homePresenter != null) {
            homePresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (homePresenter != null) {
            homePresenter.onPause();
        }
    }

    /**
     * Tears down what onCreate set up: the EventBus registration and the crash handler. It also
     * clears Fresco's memory caches, syncs the recycle bin, clears the hotRedPoint preference and
     * restores the static CleanFragment flags so the next home screen starts from the same
     * defaults.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        this.isDestroyed = true;
        DebugLog2.log(HomeTabActivity.class.getSimpleName(), "HomeTabActivity onDestroy");

        UpdateUtils.getInstance().clearUpdateDialogPending();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
        RecycleBinManager.syncInvalidFiles();
        if (PreferenceUtils.getBoolean("hotRedPoint", false)) {
            PreferenceUtils.putBoolean("hotRedPoint", false);
        }
        CleanFragment.dataUpdatable = true;
        CleanFragment.cleanClicked = false;
        CleanFragment.powerSavingEnabled = true;
        CleanFragment.cpuCoolEnabled = true;
        CrashInterceptor.setExceptionHandler(null);
    }

    /**
     * The presenter sees every touch before normal dispatch; its errors are ignored. If normal
     * dispatch throws, the event is reported as consumed by returning true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (homePresenter != null) {
                homePresenter.onTouch(ev);
            }
        } catch (Throwable th) {

        }

        boolean result;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Throwable th) {
            result = true;
        }
        return result;
    }

    /**
     * 安装协助崩溃处理
     */
    private void installCrashHandler() {
        // Registered crash handler that reports the throwable to Bugly as a caught exception and
        // returns false to CrashInterceptor; onDestroy clears it.
        CrashInterceptor.setExceptionHandler(throwable -> {
            CrashReport.postCatchedException(throwable);
            return false;
        });
    }

    /**
     * Maps scroll distance to title bar alpha, clamped at statusBarOffset. Example: with
     * statusBarOffset 684, scrollY 342 gives offset -342 and alpha 255 * 342 / 684 = 127; any
     * scrollY of 684 or more gives 255.
     */
    @Override
    public void onScrollViewScroll(NestedScrollView nestedScrollView) {
        if (nestedScrollView == null || titleBar == null) {
            return;
        }
        // 顶部固定标题栏透明度更新
        final int iScrollY = nestedScrollView.getScrollY();

        int offset = Math.max(-iScrollY, -statusBarOffset);
        int alpha = (255 * Math.abs(offset)) / statusBarOffset;
        titleBar.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * setBackgroundColor replaces the background drawable, so the alpha read beforehand is applied
     * again to keep the bar's current fade; the new fadeOffset becomes the scroll range used by
     * onScrollViewScroll.
     */
    @Override
    public void onTopBgUpdate(@ColorInt int color, int fadeOffset) {
        if (titleBar == null) {
            return;
        }
        int oldAlpha = titleBar.getBackground().getAlpha();
        // 标题栏背景变化
        statusBarOffset = fadeOffset;
        titleBar.setBackgroundColor(color);
        titleBar.getBackground().mutate().setAlpha(oldAlpha);
    }


    /**
     * Shows at most one dialog, checked in order: cleaning, when no scan is running, residual size
     * is above 0 and cleaning has not finished today; otherwise speed-up if not done today;
     * otherwise virus scan if not done today. Example: no residue, speed-up done today, virus scan
     * not done gives the virus dialog. Returns false when prefs forbid dialogs or all three ran
     * today.
     */
    private boolean showPromoDialogIfNeeded() {
        if (!HomeDetainPrefs.shouldShowDialog()) {
            return false;
        }
        ScanHelp scanHelper = ScanHelp.getInstance();
        long now = System.currentTimeMillis();
        if (!scanHelper.isScanning() && scanHelper.getResidualSize() > 0 && !CleanTimeChecker.isToday(AppSettings.getCleanFinishTime())) {
            // 有扫描结果 也能再次清理
            HomeAdDialog dialog = new HomeAdDialog(this)
                    .setTitleWithIcon(getString(R.string.rubbish_clean_title), R.drawable.ic_ljql3_new)
                    .setTipText(AppActivityTracker.getContext().getString(R.string.home_dialog_clean_tip))
                    .setButtonText(getString(R.string.goto_clean))
                    .setImageRes(R.drawable.popup_img_clean)
                    .setAdScene("clean");
            // The first button dismisses the dialog and finishes the activity; the second
            // dismisses it and opens the cleaning screen, asking it to start cleaning at once.
            dialog.setButtonListeners(v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                            Intent i = new Intent(this, SilverActivity.class);
                            i.putExtra("key_show_start_clean", true);
                            startActivity(i);
                        }
                    }).setStatistics(null, new StatEvent.Builder()
                    .setEventName("show").setType("pop-up")
                    .setPageName("main").setPosition("clean")
                    .build(), new StatEvent.Builder()
                    .setEventName("click").setType("pop-up")
                    .setPageName("main").setPosition("clean")
                    .build());

            dialog.show();
            return true;
        } else if (!CleanTimeChecker.isToday(AppSettings.getSpeedUpFinishTime())) {
            HomeAdDialog dialog = new HomeAdDialog(this)
                    .setTitleWithIcon(getString(R.string.no_three_speed_on_title), R.drawable.ic_sjjs)
                    .setButtonText(getString(R.string.goto_speedup))
                    .setTipText(AppActivityTracker.getContext().getString(R.string.home_dialog_speedup_tip))
                    .setImageRes(R.drawable.popup_img_speed)
                    .setAdScene("boost");
            // Same two-button pattern as the cleaning dialog: finish the activity, or open
            // SpeedupActivity.
            dialog.setButtonListeners(v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                            startActivity(new Intent(this, SpeedupActivity.class));
                        }
                    }).setStatistics(null, new StatEvent.Builder()
                    .setEventName("show").setType("pop-up")
                    .setPageName("main").setPosition("boost")
                    .build(), new StatEvent.Builder()
                    .setEventName("click").setType("pop-up")
                    .setPageName("main").setPosition("boost")
                    .build());

            dialog.show();
            return true;
        } else if (!CleanTimeChecker.isToday(AppSettings.getVirusKillFinishTime())) {
            HomeAdDialog dialog = new HomeAdDialog(this)
                    .setTitleWithIcon(getString(R.string.virus_clean), R.drawable.ic_bdcs)
                    .setButtonText(getString(R.string.goto_virus))
                    .setTipText(AppActivityTracker.getContext().getString(R.string.home_dialog_virus_tip))
                    .setImageRes(R.drawable.popup_img_virus)
                    .setAdScene("virus");
            // Same two-button pattern: finish the activity, or open VirusCleanActivity.
            dialog.setButtonListeners(v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                            startActivity(new Intent(this, VirusCleanActivity.class));
                        }
                    }).setStatistics(null, new StatEvent.Builder()
                    .setEventName("show").setType("pop-up")
                    .setPageName("main").setPosition("virus")
                    .build(), new StatEvent.Builder()
                    .setEventName("click").setType("pop-up")
                    .setPageName("main").setPosition("virus")
                    .build());

            dialog.show();
            return true;
        }
        return false;
    }

    private void onReserved() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReservedTypeThree event) {
        this.pendingNotification = Integer.MAX_VALUE;
    }

    /**
     * Restarts the resident notification service when a CounterHolder event arrives, but only if
     * the settings switch is on; failures to start the service are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CounterHolder counterHolder) {
        if (counterHolder == null) {
            return;
        }
        if (!ModelFactory.getSettingsModel().getSettingsSwitchStatus()) {
            return;
        }

        try {
            ServiceStarter.startService(this, new Intent(this, CoreService.class).setAction("resident_view").putExtra("action_type", 2));
        } catch (Throwable th) {
        }
    }

    /**
     * Only the app lock icon is handled; it opens the camouflage guide and sends a click
     * statistic.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_app_lock) {
            Intent intent = new Intent(this, CamouflageGuideActivity.class);
            startActivity(intent);
            StatisticSender.sendPropEventFull("click", "cleanTab", "main", "applock1");
        }
    }
}
