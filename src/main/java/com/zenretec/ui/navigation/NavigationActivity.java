/*
 * Runs the launch screen that decides where the app goes next, then hands off and finishes itself.
 * After permissions are granted, initContent either adds a splash fragment, parses a deep link, or
 * posts an empty intent. Every route ends in an IntentHolder posted on EventBus, which the
 * main-thread subscriber turns into a home-screen start followed by finish. A StringHolder event
 * instead clears the fragments and arms a one-shot Timer whose task posts the current extras. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, and it sets
 * NavigationController's launching flag for its whole lifetime.
 */
package com.zenretec.ui.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.facebook.common.util.UriUtil;
import com.mobile2345.epermission.callback.PermissionCallback;
import com.mobile2345.libdaemon.daemon.JavaDaemon;
import com.cytaro.BackgroundExecutor;
import com.cytaro.FlagHolder;
import com.cytaro.IntentHolder;
import com.cytaro.StringHolder;
import com.zenretec.R;
import com.zenretec.os.AppInitializer;
import com.zenretec.os.init.StartupTimings;
import com.zenretec.os.tamper.FakeMarketWarningFragment;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.targetsdk.TargetSdkHelper;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.cpucool.CpuCooler;
import com.zenretec.ui.dumpclean.DumpCleanHelper;
import com.zenretec.ui.home.HomeLauncher;
import com.zenretec.ui.navigation.model.AdDataModel;
import com.zenretec.ui.navigation.view.SplashView;
import com.zenretec.ui.navigation.view.fragment.MobileAdFragment;
import com.zenretec.ui.navigation.view.fragment.SplashFragment;
import com.zenretec.util.AppSettings;
import com.zenretec.util.Profile;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationActivity extends BaseActivity implements NavigationListener, SplashView {
    public static final int REQUEST_CODE = 88;
    /**
     * Boolean extra read by finishWithIntent; when it is true on the forwarded intent, no home
     * screen is started and the activity only finishes.
     */
    public static final String KEY_EXIST_ALREADY = "key_exist_already";
    private static final String CLASS_NAME = "com.zenretec.ui.navigation.NavigationActivity";
    /**
     * Set to null by cancelSplashTimer in onDestroy, so any scheduleSplashTimeout call after that
     * schedules nothing.
     */
    private Timer timer = new Timer();
    /**
     * Latest pending timeout task; each new scheduling cancels the previous one first, so at most
     * one is live.
     */
    private NavigationTimerTask splashTask;
    /**
     * From the navigation_key extra; the value 7 comes from NavigationController.launchNavigation
     * and makes every IntentHolder event just finish the activity.
     */
    private int navigationKey;
    private boolean fakeMarketWarningShown = false;
    /**
     * Guards onWindowFocusChanged so that the startup cost is stored once per instance.
     */
    private boolean navigationInitTimeRecorded = false;
    /**
     * Static, so a second instance's onCreate overwrites the value that onWindowFocusChanged
     * subtracts from.
     */
    public static long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so that the measured startup time includes the base class
        // setup.
        startTimeMillis = System.currentTimeMillis();
        skipAnimation = true;
        // Passes null rather than the saved bundle, so the support fragment manager restores no
        // old fragments; initContent still receives the real bundle to choose its path.
        super.onCreate(null);
        // Registered before any event can be posted, because initContent may post an IntentHolder
        // from a background thread soon after.
        EventBus.getDefault().register(this);
        navigationKey = getIntent().getIntExtra("navigation_key", 0);
        applyNotchMode();

        setContentView(R.layout.activity_splash);
        // Stops NavigationController from starting another launch while this screen exists; it is
        // cleared in onDestroy.
        NavigationController.setLaunching(true);
        // Content is built only in onGranted; on denial initContent never runs and this screen
        // stays on the bare layout.
        TargetSdkHelper.requestAllPermissions(this, new PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                resetDumpClean();
                TargetSdkHelper.onResumeAnalytics(NavigationActivity.this);
                initContent(savedInstanceState);
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> situationRefusedPermissions) {
            }
        });
    }

    private void initContent(Bundle savedInstanceState) {
        AppInitializer.initFastWebView();
        // isLaunchAllowed returns true for any intent, so isLaunchAllowed is true here.
        boolean isLaunchAllowed = isLaunchAllowed(getIntent());
        boolean deeplink = shouldHandleLaunch();
        // On a fresh start the splash is shown unless a deep link is handled. On a restored start
        // the splash is skipped and an empty intent is forwarded at once, unless a deep link is
        // handled.
        if (savedInstanceState == null) {
            readNavigationKey();
            ButterKnife.bind(this);
            if (!deeplink) {
                showSplashFragment();
            }
            logLaunch();
        } else if (!deeplink) {
            postNavigationEvent(isLaunchAllowed);
        }

        // Deep links are parsed here on both fresh and restored starts; parseDeepLink ends by
        // posting the intent's extras, which finishes this screen.
        if (!isLaunchAllowed) {
            postNavigationEvent(false);
        } else {
            if (deeplink) {
                parseDeepLink(getIntent());
            }
        }
        CpuCooler.getInstance();
        // 启动事件日志
        StatisticSender.sendPropEvent(
                new StatEvent.Builder()
                        .setEventName("show")
                        .setType("startPage")
                        .setPageName("startPage")
                        .build()
        );
        // A second, open event is sent only when the daemon switch is on.
        if (JavaDaemon.getInstance().isSwitchDaemon()) {
            // 启动事件日志
            StatisticSender.sendPropEvent(
                    new StatEvent.Builder()
                            .setEventName("open")
                            .setType("startPage")
                            .setPageName("startPage")
                            .setPosition("ProcessActive")
                            .build()
            );
        }

    }

    /**
     * 在后台线程发出一个空Intent的事件
     */
    private void postNavigationEvent(final boolean isLaunchAllowed) {
        // Posted from a worker thread; the subscriber runs on the main thread and receives an
        // empty intent without KEY_EXIST_ALREADY, so finishWithIntent starts the home screen.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                IntentHolder intentHolder = new IntentHolder();
                intentHolder.intent = intent;
                intentHolder.enabled = isLaunchAllowed;
                EventBus.getDefault().post(intentHolder);
            }
        });
    }

    private boolean shouldHandleLaunch() {
        Intent intent = getIntent();
        // True for a deep-link VIEW intent or for data that decodeIntentData puts on the intent;
        // evaluation stops at the first true.
        return isViewIntent(intent) || !isLaunchAllowed(intent) || decodeIntentData(intent);
    }

    private boolean isLaunchAllowed(Intent intent) {
        return true;
    }

    /**
     * @return 是否成功显示了假市场告警框
     */
    private boolean showFakeMarketWarning() {
        // Repeat calls return true without showing the dialog again; a failure to show returns
        // false and leaves the flag clear, so a later call retries.
        if (fakeMarketWarningShown) {
            return true;
        }
        try {
            FakeMarketWarningFragment.newInstance().show(super.getSupportFragmentManager(), FakeMarketWarningFragment.class.getName());
            this.fakeMarketWarningShown = true;
            return true;
        } catch (Throwable e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * 显示splashFragment
     */
    private void showSplashFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Skips the fragment transaction once the activity is closing or its fragment manager is
        // gone.
        if (isFinishing() || fragmentManager.isDestroyed()) {
            return;
        }

        SplashFragment splashFragment = SplashFragment.newInstance(navigationKey);
        // commitAllowingStateLoss lets the add go through even if state has already been saved, at
        // the cost of it not being kept in that state.
        fragmentManager.beginTransaction().add(R.id.content, splashFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readNavigationKey() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("navigation_key", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here stops a pending task from posting an intent event after the
        // activity is gone.
        ButterKnife.unbind(this);
        cancelSplashTimer();

        EventBus.getDefault().unregister(this);
        NavigationController.setLaunching(false);
    }

    private void cancelSplashTimer() {
        if (splashTask != null) {
            splashTask.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 显示默认splash
     */
    @Override
    public void showDefaultSplash() {
        // Removes every current fragment, each in its own transaction, and then arms a timeout of
        // 1 × 1000 = 1000 before the extras are forwarded.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isFinishing() || fragmentManager.isDestroyed()) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        scheduleSplashTimeout(1);
    }

    @Override
    public void showMobileSplash(AdDataModel adDataModel) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isFinishing() || fragmentManager.isDestroyed()) {
            return;
        }
        // Added on top of the current content; existing fragments are not removed.
        MobileAdFragment mobileAdFragment = MobileAdFragment.newInstance(navigationKey);
        fragmentManager.beginTransaction().add(R.id.content, mobileAdFragment).commitAllowingStateLoss();
    }

    /**
     * Any StringHolder event switches this screen to the default splash path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringHolder event) {
        showDefaultSplash();
    }

    /**
     * 在后台线程发出带当前Intent附加数据的事件
     */
    public void postIntentEvent() {
        // Copies the current intent's extras into a fresh intent on a worker thread; enabled keeps
        // its default value in the holder.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                IntentHolder intentHolder = new IntentHolder();
                intentHolder.intent = intent;
                EventBus.getDefault().post(intentHolder);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntentHolder event) {
        // 由NavigationController热启动时直接结束
        if (navigationKey == 7) {
            finish();
        } else {
            if (event != null) {
                handleIntentEvent(event);
            }
        }
    }

    /**
     * 处理Intent
     */
    private void handleIntentEvent(@NonNull IntentHolder event) {
        if (event != null) {
            Intent intent = event.intent;
            finishWithIntent(intent);
        }
    }

    private void finishWithIntent(@NonNull Intent intent) {
        // Runs before the KEY_EXIST_ALREADY check, so the merged extras are visible to
        // HomeLauncher.
        mergeNotificationExtras(intent);
        if (intent != null) {
            boolean alreadyExist = intent.getBooleanExtra(KEY_EXIST_ALREADY, false);
            if (!alreadyExist) {
                HomeLauncher.startHomeTabFromActivity(this, intent);
            }
        }
        // Calls super.finish directly, so the activity closes even when no home screen is started.
        super.finish();
    }

    /**
     * Integer.MIN_VALUE marks a missing notification extra; for example, a target without one and
     * a current intent holding 4 gets all current extras copied, while a target that already holds
     * 5 is left unchanged.
     */
    private void mergeNotificationExtras(Intent target) {
        if (target == null) {
            return;
        }
        Intent current = getIntent();
        if (current != null) {
            if (target.getIntExtra("notification", Integer.MIN_VALUE) == Integer.MIN_VALUE
                    && current.getIntExtra("notification", Integer.MIN_VALUE) != Integer.MIN_VALUE) {
                target.putExtras(current);
            }
        }
    }

    /**
     * The empty body keeps back presses from closing the screen before navigation completes.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回事件
    }

    @Override
    public void onPageCloseRequest() {
        // The FlagHolder goes out before the intent event is queued on the worker thread.
        EventBus.getDefault().post(new FlagHolder());
        postIntentEvent();
    }

    /**
     * The delay is 1000 × requestKey, so 3 gives 3000; the product is cast to int, so requestKey
     * must keep it within int range.
     */
    public void scheduleSplashTimeout(int requestKey) {
        if (splashTask != null) {
            splashTask.cancel();
        }
        long delay = 1000;
        splashTask = new NavigationTimerTask(this);
        if (timer != null) {
            // purge drops cancelled tasks from the timer queue before the new one is added.
            timer.purge();
            timer.schedule(splashTask, (int) (delay * requestKey));
        }
    }

    @Override
    public void openIntentActivity(Intent intent) {
        // The event is posted on the caller's thread, with enabled set to false.
        EventBus.getDefault().post(new FlagHolder());
        // Unlike postIntentEvent, this posts synchronously on the caller's thread, with the
        // caller's intent used as is.
        IntentHolder intentHolder = new IntentHolder();
        intentHolder.intent = intent;
        intentHolder.enabled = false;
        EventBus.getDefault().post(intentHolder);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only deep-link VIEW intents are handled here. The new intent becomes getIntent(), so
        // postIntentEvent forwards the extras of the repeat link.
        setIntent(intent);
        handleViewIntent(intent);
    }

    /**
     * Holds the activity weakly, so a pending timer does not keep a finished activity in memory.
     */
    private static class NavigationTimerTask extends TimerTask {
        WeakReference<NavigationActivity> activityRef;

        public NavigationTimerTask(NavigationActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            NavigationActivity navigationActivity = activityRef.get();
            if (navigationActivity != null) {
                FragmentManager fragmentManager = navigationActivity.getSupportFragmentManager();
                // Runs on the Timer thread; a destroyed fragment manager means the screen is gone,
                // so nothing is posted.
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                // Safe to call from the Timer thread because postIntentEvent hands the work to
                // BackgroundExecutor.
                navigationActivity.postIntentEvent();
            }
        }
    }

    private void applyNotchMode() {
        // Display cutout settings exist only from API 28, so older devices keep the default window
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            View decorView = window.getDecorView();
            if (layoutParams == null || decorView == null) {
                return;
            }
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES      全面屏幕或刘海屏手机下拉时显示状态栏经过一个动画变化。 例如：华为 P20
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS      全面屏幕或刘海屏手机下拉时允许窗口放大到凹口区域, 并且始终允许，无论兼容性和凹口设置如何, 例如：OPPO Find X
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER  全面屏幕或刘海屏手机下拉时决不允许窗口延伸到凹口区域中
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // SHORT_EDGES lets the fullscreen splash draw into the cutout on the short edges of
            // the screen.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on both focus gain and loss; only the first focus gain stores the time.
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || navigationInitTimeRecorded) {
            return;
        }
        navigationInitTimeRecorded = true;
        long currentTimeMillis = System.currentTimeMillis();
        // For example, onCreate at 1000 and first focus at 1850 store a cost of 850.
        long costTimeMillis = currentTimeMillis - startTimeMillis;
        StartupTimings.getInstance().setNavigationInitTime(costTimeMillis);
    }

    /**
     * 处理deeplink的Intent
     */
    protected void handleViewIntent(Intent intent) {
        if (isViewIntent(intent)) {
            parseDeepLink(intent);
        }
    }

    private void parseDeepLink(@NonNull Intent intent) {
        // For example, page=clean&params=clean_qq sets notification 5 and records
        // lahuo_deeplink_<channel>_clean_qq; an unknown clean params gives 1 and clean, picClean
        // gives 11, and any other page adds no notification, so params stays null.
        Uri uri = intent.getData();
        if (uri != null) {
            String startPage = uri.getQueryParameter("page");
            String channel = uri.getQueryParameter("channel");
            String params = null;
            if ("clean".equals(startPage)) {
                params = uri.getQueryParameter("params");
                if ("clean_wechat".equals(params)) {
                    intent.putExtra("notification", 4);
                } else if ("clean_qq".equals(params)) {
                    intent.putExtra("notification", 5);
                } else if ("show_apk_files".equals(params)) {
                    intent.putExtra("notification", 6);
                } else if ("show_video_clean".equals(params)) {
                    intent.putExtra("notification", 7);
                } else {
                    intent.putExtra("notification", 1);
                    params = "clean";
                }
            } else if ("picClean".equals(startPage)) {
                intent.putExtra("notification", 11);
                params = "picClean";
            }
            intent.putExtra("deeplink_content", uri.toString());
            // String concatenation turns a missing channel or params into the text null in the
            // event name.
            StatisticSender.recordEvent("lahuo_deeplink_" + channel + "_" + params);
        }
        // Runs even when the intent has no data, so this screen always finishes after a parse
        // attempt.
        postIntentEvent();
    }

    private boolean isViewIntent(Intent intent) {
        if (intent == null) return false;
        Uri uri = intent.getData();
        // The action is compared without regard to case, and the link must contain
        // Profile.DEEP_LINK_PREFIX anywhere in its text.
        return Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction()) && uri != null
                && uri.toString().contains(Profile.DEEP_LINK_PREFIX);
    }

    private boolean decodeIntentData(Intent intent) {
        if (intent == null) {
            return false;
        }

        String data = "";

        // The && short-circuits, so consumeFirstLaunchJumpDeeplink is called only for non-empty
        // data; a decode or parse error is printed and the method falls through to false.
        if (!TextUtils.isEmpty(data) && AppSettings.consumeFirstLaunchJumpDeeplink()) {
            try {
                intent.setData(UriUtil.parseUriOrNull(URLDecoder.decode(data, "UTF-8")));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @DebugLog
    private void logLaunch() {
    }

    private void resetDumpClean() {
        DumpCleanHelper.startClean(null);
    }

}
