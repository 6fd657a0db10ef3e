/*
 * Tracks the activity and fragment lifecycles of one app process and reacts to foreground and
 * background changes. Once setApplication has supplied the Application, init registers activity
 * callbacks, but only in the process named "com.speed.wclean". Those callbacks keep lists of
 * created and started activities, a capped visit log with per-fragment lifecycle states, and
 * per-class activity stacks capped at eight. They also start TaskService for the first created
 * activity, request entry permissions when the app comes to the foreground, and start CoreService
 * when the last visible activity stops. The other public methods read this shared state.
 */
package com.zenretec.os;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.mobile2345.epermission.PermissionActivity;
import com.cytaro.TaskRunner;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.init.TaskService;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.home.AutoCleanActivity;
import com.zenretec.ui.home.AdSwitchConfigLoader;
import com.zenretec.ui.lock.LockScreenMainActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.navigation.NavigationController;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.util.DateTimeUtil;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;
import java.util.ArrayDeque;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.targetsdk.PermissionPolicyHelper;
import com.zenretec.targetsdk.ServiceStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lifecycle callbacks run on the main thread and so does the delayed stack task, so the lists
 * and stacks are changed on one thread. activityRecords is also written from a TaskRunner task, so
 * every access to it here synchronizes on the map itself.
 */
public class AppActivityTracker {
    public static final String PUSH_SERVICE_SHARE_NAME = "share_name_push_service";
    public static final int INVALID_VALUE = -1;
    private static final String RUNTIME_TAG = "MRuntime";
    public static boolean DEBUG_ENABLED = false;
    public static boolean pushServiceStarted = false;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final String ARRIVE_SDK_SERVICE = "com.arrivesdk.service";

    private static Application sApplication;
    private static volatile AppActivityTracker sInstance;

    /**
     * Holds activities between onActivityStarted and onActivityStopped, in the order they started.
     * An empty list means no activity is visible, and the last element is what getTopActivityName
     * reports.
     */
    private List<Activity> startedActivities = new ArrayList<>();
    /**
     * Visit log keyed by activity hashCode, in insertion order. It is trimmed whenever it holds
     * 50 or more entries, by dropping the oldest entry already marked destroyed.
     */
    private LinkedHashMap<Integer, AppInfo2> activityRecords = new LinkedHashMap<>();
    /**
     * For each activity class, a deque of its live BaseActivity instances with the oldest first.
     * The delayed task in onActivityCreated keeps it at no more than eight entries, and
     * onActivityDestroyed drops a class's deque once it is empty.
     */
    private final HashMap<Class<?>, ArrayDeque<Activity>> activityStacksByClass = new HashMap<>();
    /**
     * Activities created and not yet destroyed, in creation order; checkHomeState reads the first
     * two.
     */
    private final List<Activity> createdActivities = new ArrayList<>();
    /**
     * Moves up and down together with createdActivities. Reaching 1 is the trigger for starting
     * TaskService, so the service is started again each time the count climbs back from 0 to 1.
     */
    private int createdActivityCount;

    /**
     * Posts to the main looper, so the delayed stack bookkeeping runs on the same thread as the
     * lifecycle callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PowerManager.WakeLock wakeLock = null;

    public static void setApplication(Application app) {
        sApplication = app;
    }

    /**
     * Returns the Application set through setApplication. If none was set, it creates and caches a
     * plain Application object so that callers never get null.
     */
    @SuppressLint("CONTEXT_LEAK")
    public static Context getContext() {
        if (sApplication == null) {
            sApplication = new Application();
        }
        return sApplication;
    }

    /**
     * Double-checked locking; sInstance is volatile so a thread that sees it non-null also sees a
     * fully built instance.
     */
    public static AppActivityTracker getInstance() {
        if (sInstance == null) {
            synchronized (AppActivityTracker.class) {
                if (sInstance == null) {
                    sInstance = new AppActivityTracker();
                }
            }
        }
        return sInstance;
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /**
     * In any other process nothing is registered and all tracking state stays empty. Each call
     * registers another callback set, and registration uses sApplication directly, so
     * setApplication must come first.
     */
    public void init() {
        if (!"com.speed.wclean".equals(ProcessUtil.getProcessName())) {
            return;
        }
        registerActivityCallbacks();
    }

    private void registerActivityCallbacks() {
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                // Created here rather than in the background task, so the fragment callbacks
                // registered below can write sections into it before it is stored in
                // activityRecords.
                final AppInfo2 appInfo = new AppInfo2();

                //监听FragmentActivity的Fragment的生命周期
                if (activity instanceof FragmentActivity) {
                    registerFragmentCallbacks((FragmentActivity) activity, appInfo);
                }

                // Runs off the main thread: it trims the log and then stores this activity's
                // record, keyed by the activity's hashCode.
                TaskRunner.runTask(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (activityRecords) {
                        // Trimming removes only the oldest entry whose selected flag is set, which
                        // onActivityDestroyed sets. If none of the 50 or more entries is marked,
                        // nothing is removed and the map grows by one.
                        if (activityRecords.size() >= 50) {
                            for (Map.Entry<Integer, AppInfo2> entry : activityRecords.entrySet()) {
                                if (entry.getValue().selected) {
                                    activityRecords.remove(entry.getKey());
                                    // Stopping right after the removal keeps the entrySet
                                    // iteration from continuing over a map it has just changed.
                                    break;
                                }
                            }
                        }

                        // A later activity whose hashCode matches an existing key replaces that
                        // entry.
                        appInfo.name = activity.getClass().getName();
                        appInfo.description = DateTimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                        activityRecords.put(activity.hashCode(), appInfo);
                        }
                    }
                });

                // Waits 1500 ms before doing the stack work. An activity destroyed within that
                // time is not in its deque yet, and the isDestroyed check below keeps it out.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayDeque<Activity> activityClassStack = activityStacksByClass.get(activity.getClass());
                        if (activityClassStack == null) {
                            activityClassStack = new ArrayDeque<>();
                            activityStacksByClass.put(activity.getClass(), activityClassStack);
                        }
                        // Equality is enough here, because an instance is added only after the
                        // oldest has been removed at eight. For example, when a ninth instance of
                        // a class is created, the first instance is finished without animation and
                        // the deque again holds eight.
                        if (activityClassStack.size() == 8) {
                            final Activity oldest = activityClassStack.removeFirst();
                            if (oldest instanceof BaseActivity) {
                                ((BaseActivity) oldest).setSkipAnimation(true);
                            }
                            oldest.finish();
                        }
                        // Only BaseActivity instances that are still alive go into the stacks;
                        // other activities are never capped.
                        if (activity instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) activity;
                            if (!(baseActivity.isFinishing() || baseActivity.isDestroyed())) {
                                activityClassStack.addLast(activity);
                            }
                        }
                    }
                }, 1500);

                activity.getComponentName().getClassName();
                createdActivities.add(activity);
                createdActivityCount++;
                // The first live activity starts TaskService.
                if (createdActivityCount == 1) {
                    startTaskService();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities.add(activity);
                // A size of 1 means the app has just come to the foreground.
                if (startedActivities.size() == 1) {
                    NavigationController.onActivityShown(activity);
                    // 以下页面跳过该检查
                    if (!(activity instanceof NavigationActivity
                            || activity instanceof PermissionActivity
                            || activity instanceof LockScreenMainActivity
                            || activity instanceof AutoCleanActivity || activity instanceof ChargingProtectionActivity)) {
                        // The navigation, permission, lock-screen, auto-clean and
                        // charging-protection pages do not trigger this request.
                        PermissionPolicyHelper.requestEntryPermissions(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities.remove(activity);
                // No activity is visible anymore, so the app has gone to the background.
                // Navigation is marked paused and CoreService is asked to start app-lock
                // monitoring.
                if (startedActivities.size() == 0) {
                    NavigationController.markActivityPaused();
                    Intent intent = new Intent(AppActivityTracker.getContext(), CoreService.class);
                    intent.setAction("ACTION_START_APP_LOCK_MONITOR");
                    ServiceStarter.startService(AppActivityTracker.getContext(), intent);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Marks the record as destroyed, which makes it eligible for trimming, and stamps
                // the destroy time. If the background create task has not stored the entry yet,
                // get returns null and nothing is marked.
                synchronized (activityRecords) {
                final AppInfo2 appInfo = activityRecords.get(activity.hashCode());
                if (appInfo != null) {
                    appInfo.selected = true;
                    appInfo.destroyTime = DateTimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                }
                }

                ArrayDeque<Activity> activityClassStack = activityStacksByClass.get(activity.getClass());
                if (activityClassStack != null && !activityClassStack.isEmpty()) {
                    activityClassStack.remove(activity);
                    // Empty deques are removed so the map holds only classes that have live
                    // instances.
                    if (activityClassStack.isEmpty()) {
                        activityStacksByClass.remove(activity.getClass());
                    }
                }
                createdActivities.remove(activity);
                createdActivityCount--;
            }
        });
    }

    /**
     * Starts TaskService with its action. Any failure, including a start the platform refuses, is
     * only printed.
     */
    private void startTaskService() {
        try {
            Intent intent = new Intent(sApplication, TaskService.class);
            intent.setAction("market.acton.a");
            sApplication.startService(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Records each fragment of this activity in appInfo.sections as it passes through its
     * lifecycle. The true flag also covers nested child fragments. Sections are keyed by the
     * hashCode of the fragment class name, so two fragments of the same class share one section,
     * the later callback's state wins, and either detach removes it.
     */
    private void registerFragmentCallbacks(@NonNull FragmentActivity activity, @NonNull final AppInfo2 appInfo) {
        if (activity == null || appInfo == null) {
            return;
        }

        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
                        super.onFragmentPreAttached(fm, f, context);
                        String name = f.getClass().getName();
                        // The map is created on the first pre-attach. The other callbacks read
                        // sections without a null check, so they rely on a pre-attach having run
                        // first.
                        if (appInfo.sections == null) {
                            appInfo.sections = new ArrayMap<>(1);
                        }
                        AppInfo2.Section section = new AppInfo2.Section();
                        section.title = name;
                        section.subtitle = "onFragmentPreAttached";
                        try {
                            // Any Throwable from the put is swallowed, so a recording failure
                            // never reaches the fragment lifecycle.
                            appInfo.sections.put(name.hashCode(), section);
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                        super.onFragmentAttached(fm, f, context);
                        String name = f.getClass().getName();
                        // From here on each callback overwrites subtitle with the name of the
                        // latest stage. A fragment with no section is ignored.
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentAttached";
                        }
                    }

                    @Override
                    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                        super.onFragmentCreated(fm, f, savedInstanceState);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentCreated";
                        }
                    }

                    @Override
                    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                        super.onFragmentActivityCreated(fm, f, savedInstanceState);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentActivityCreated";
                        }
                    }

                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentViewCreated";
                        }
                    }

                    @Override
                    public void onFragmentStarted(FragmentManager fm, Fragment f) {
                        super.onFragmentStarted(fm, f);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentStarted";
                            // Start, resume, pause and stop also record whether a BaseFragment
                            // reports itself visible.
                            section.label = describeVisibility(f);
                        }
                    }

                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        super.onFragmentResumed(fm, f);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentResumed";
                            section.label = describeVisibility(f);
                        }
                    }

                    @Override
                    public void onFragmentPaused(FragmentManager fm, Fragment f) {
                        super.onFragmentPaused(fm, f);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentPaused";
                            section.label = describeVisibility(f);
                        }
                    }

                    @Override
                    public void onFragmentStopped(FragmentManager fm, Fragment f) {
                        super.onFragmentStopped(fm, f);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentStopped";
                            section.label = describeVisibility(f);
                        }
                    }

                    // Gives "VISIBLE" or "INVISIBLE" for a BaseFragment and an empty string for
                    // any other fragment.
                    private String describeVisibility(Fragment f) {
                        String result = "";
                        if (f instanceof BaseFragment) {
                            BaseFragment mliveFragment = (BaseFragment) f;
                            result = mliveFragment.isFragmentVisible() ? "VISIBLE" : "INVISIBLE";
                        }
                        return result;
                    }

                    @Override
                    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
                        super.onFragmentSaveInstanceState(fm, f, outState);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentSaveInstanceState";

                        }
                    }

                    @Override
                    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                        super.onFragmentViewDestroyed(fm, f);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentViewDestroyed";
                        }
                    }

                    @Override
                    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                        super.onFragmentDestroyed(fm, f);
                        String name = f.getClass().getName();
                        AppInfo2.Section section = appInfo.sections.get(name.hashCode());
                        if (section != null) {
                            section.subtitle = "onFragmentDestroyed";
                        }
                    }

                    @Override
                    public void onFragmentDetached(FragmentManager fm, Fragment f) {
                        super.onFragmentDetached(fm, f);
                        String name = f.getClass().getName();
                        try {
                            // Boxing the key to Integer makes it match the map's key type; a
                            // missing map or key is ignored through the catch.
                            appInfo.sections.remove(Integer.valueOf(name.hashCode()));
                        } catch (Throwable t) {
                        }
                    }
                }, true);
    }

    /**
     * 检查当前桌面状态
     */
    public void checkHomeState() {
        // Loads the ad switch config when exactly one activity is alive. It also loads it when two
        // are alive and the older one is the accelerate, lock-screen or charging-protection page.
        // For example, [LockScreenMainActivity, X] loads it, while [X, LockScreenMainActivity] or
        // three live activities do not.
        if (createdActivities.size() == 1) {
            AdSwitchConfigLoader.loadConfig();
        } else if (createdActivities.size() == 2) {
            if (createdActivities.get(0) != null) {
                String cascadeActivity = createdActivities.get(0).getComponentName().getClassName();
                if (AccelerateActivity.class.getName().equals(cascadeActivity)
                        || LockScreenMainActivity.class.getName().equals(cascadeActivity)
                        || ChargingProtectionActivity.class.getName().equals(cascadeActivity)) {
                    AdSwitchConfigLoader.loadConfig();
                }
            }
        }
    }

    /**
     * Returns the live tracking list itself, so changes made by a caller change what the tracker
     * sees.
     */
    public List<Activity> getCreatedActivities() {
        return createdActivities;
    }

    public List<Activity> getStartedActivities() {
        return startedActivities;
    }

    /**
     * Returns the live map; callers reading it alongside the background writer should synchronize
     * on it as this class does.
     */
    public LinkedHashMap<Integer, AppInfo2> getActivityRecords() {
        return activityRecords;
    }

    /**
     * Opens the named preferences file in private mode on the tracked context.
     */
    public static SharedPreferences getSharedPreferences2(String prefName) {
        return getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 获取在前台的顶部的activity
     */
    public String getTopActivityName() {
        // The most recently started activity that is still visible counts as the top. Its simple
        // class name is returned, or an empty string when nothing is visible.
        String topActivityName = "";
        if (startedActivities.size() > 0) {
            Activity activity = startedActivities.get(startedActivities.size() - 1);
            if (activity != null) {
                topActivityName = activity.getClass().getSimpleName();
            }
        }
        return topActivityName;
    }

    /**
     * 判断是否已没有存活的activity
     */
    public boolean hasNoActivities() {
        // The list size is never negative, so this is true exactly when no created activity
        // remains undestroyed.
        return getCreatedActivities().size() <= 0;
    }
}
