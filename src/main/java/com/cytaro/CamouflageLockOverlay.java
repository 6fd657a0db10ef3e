/*
 * Polls the foreground app from a TimerWorkMonitor thread and covers the screen with a full-screen
 * CamouflageFloatingView overlay when that app is locked. onWorkStart loads the locked set, and
 * each onWorkSchedule tick checks the foreground app and reports whether the lock is suspended.
 * The overlay is shown through BackgroundExecutor. lastPackage holds the app last released by a
 * long press, so that app stays uncovered until a different app comes forward. A click, the Back
 * key or a close-system-dialogs broadcast sends the user home and removes the overlay.
 */
package com.cytaro;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenretec.library.util.ScreenUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.ads.fullscreenvideoad.BaseFullScreenAd;
import com.zenretec.ui.ads.fullscreenvideoad.FullScreenVideoAdUtils;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;
import com.zenretec.ui.lock.LockAppFilter;
import com.zenretec.ui.lock.ui.CamouflageFloatingView;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.UsageAccessChecker;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.List;
import java.util.Set;

/**
 * 伪装应用锁
 */
public class CamouflageLockOverlay implements View.OnKeyListener, TimerWorkMonitor.ITimerCallback {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private CamouflageFloatingView floatingView;
    private ActivityManager activityManager;
    /**
     * Package last released by a long press. Every other dismissal path resets it to the empty
     * string.
     */
    private String lastPackage;
    /**
     * Filled in onWorkStart; while it is null or empty, checkForegroundApp returns early.
     */
    private Set<String> lockedPackages;
    private CloseDialogReceiver closeReceiver;
    /**
     * The current scale-in animation, cancelled before a new one starts and whenever the overlay
     * is hidden.
     */
    private android.animation.AnimatorSet animatorSet;

    public CamouflageLockOverlay(Context context) {
        this.context = context;
        // The constructor registers the close-dialog receiver, so release must be called to
        // unregister it.
        setupOverlay();
    }

    @Override
    public boolean onWorkSchedule(Thread thread) {
        checkForegroundApp();

        // TimerWorkMonitor stops polling once this returns true: when camouflage is switched off.
        return LockAppFilter.isLockSuspended();
    }

    @Override
    public void onWorkStart(Thread thread) {
        lockedPackages = LockAppFilter.getLockedPackages();
    }

    @Override
    public void onWorkFinish(boolean hasRunning, Thread thread) {

    }

    private void setupOverlay() {
        if (context == null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.FILL;
        // Lets the overlay lay out over the status bar area and beyond screen edges, sized to
        // ScreenUtil's full screen width and height.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.width = ScreenUtil.getScreenWidth(context);
        layoutParams.height = ScreenUtil.getScreenHeight(context);
        layoutParams.x = 0;
        layoutParams.y = 0;

        // setupOverlay is called only from the constructor, where closeReceiver is still null, so
        // a new receiver is created there.
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
        } else {
            closeReceiver = new CloseDialogReceiver();
        }
        // ACTION_CLOSE_SYSTEM_DIALOGS is sent when, for example, Home or recent apps is pressed,
        // and that leads to the overlay being hidden.
        context.registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void release() {
        if (context != null && closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
        }

        hideOverlay();
    }

    private void checkForegroundApp() {
        // No polling while an overlay is up, so overlays are never stacked.
        if (floatingView != null) {
            return;
        }

        if (CollectionUtils.isEmpty(lockedPackages)) {
            return;
        }

        if (!UsageAccessChecker.hasUsageAccess(context)) {
            return;
        }

        // Any throwable from the lookup is printed, and the check continues with the empty
        // default.
        String pkg = "";
        try {
            pkg = getForegroundPackage();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Example: app A is locked and lastPackage is A after a long press. While A stays in
        // front, nothing is shown. Once app B comes forward, lastPackage is reset, so A is covered
        // the next time it is in front.
        if (!TextUtils.equals(pkg, lastPackage) && lockedPackages.contains(pkg)) {
            final String finalPkg = pkg;
            
            BackgroundExecutor.post(() -> {
                showOverlay(finalPkg);
            });
        } else if (!TextUtils.isEmpty(lastPackage) && !TextUtils.isEmpty(pkg) && !TextUtils.equals(lastPackage, pkg)) {
            lastPackage = "";
        }
    }

    /**
     * 获取最顶层的应用包名
     */
    public String getForegroundPackage() {
        if (context == null) {
            return "";
        }
        // Below API 21 the running task list is used. Newer versions read usage events, which need
        // the usage access checked earlier.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            // Only the top task is requested, and its top activity's package is the result.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                return runningTaskInfos.get(0).topActivity.getPackageName();
            }
        } else {
            String foregroundPkg = "";
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // One Event object is reused and filled by each getNextEvent call.
            UsageEvents.Event event = new UsageEvents.Event();
            // Looks back ten seconds (1000 * 10 ms) and keeps the package of the last
            // MOVE_TO_FOREGROUND event. If no app moved forward in that window, the empty string
            // is returned even though an app is on screen.
            UsageEvents events = usageStatsManager.queryEvents(time - 1000 * 10, time);
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundPkg = event.getPackageName();
                }
            }

            if (!TextUtils.isEmpty(foregroundPkg)) {
                return foregroundPkg;
            }
        }

        return "";
    }

    private void hideOverlay() {
        // Removing the view and clearing the field lets checkForegroundApp show overlays again.
        if (floatingView != null && windowManager != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    private void showOverlay(final String pkg) {
        if (windowManager == null) {
            return;
        }

        if (layoutParams == null) {
            return;
        }

        if (context == null) {
            return;
        }

        // Several posts can be queued before the first one sets floatingView; this check keeps the
        // overlay single.
        if (floatingView != null) {
            return;
        }

        floatingView = new CamouflageFloatingView(context);
        floatingView.setOnKeyListener(this);
        // Focus in touch mode lets the view receive key events such as Back through onKey.
        floatingView.setFocusableInTouchMode(true);
        floatingView.setEventCallback(new CamouflageFloatingView.EventCallback() {
            @Override
            public void onClick() {
                // A plain click is reported as a failed unlock. It goes home, tries a full-screen
                // ad after 200 ms, then clears lastPackage and hides at 300 ms, so the locked app
                // is covered again the next time it comes forward.
                DumpCleanNavigator.goHome(context);
                
                BackgroundExecutor.postDelayed(() -> {
                    BaseFullScreenAd ad = FullScreenVideoAdUtils.createAd(2, "applock");
                    if (ad != null) {
                        FullScreenVideoAdUtils.getInstance().showAd(ad);
                    }
                }, 200L);

                BackgroundExecutor.postDelayed(() -> {
                    lastPackage = "";
                    hideOverlay();
                }, 300L);

                StatisticSender.sendPropEventFull("click", "applock", "out", "fail");
            }

            @Override
            public void onLongClick() {
                // A long press is the unlock. Remembering pkg stops checkForegroundApp from
                // covering this app again until another app is in front. The view's own hide runs
                // first, and the view is removed 100 ms later.
                lastPackage = pkg;
                floatingView.hide(null);
                
                BackgroundExecutor.postDelayed(() -> {
                    hideOverlay();
                }, 100L);

                StatisticSender.sendPropEventFull("click", "applock", "out", "success");
            }
        });

        // Both axes scale from 0 to 1 together over 200 ms, so the overlay grows out from its
        // pivot.
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(floatingView, "scaleX", 0, 1);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(floatingView, "scaleY", 0, 1);

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        animatorSet.playTogether(animScaleX, animScaleY);
        animatorSet.start();

        // floatingView was assigned before this call, so the guard against a second overlay
        // already holds while the view is being added.
        windowManager.addView(floatingView, layoutParams);

        StatisticSender.sendPropEventBasic("show", "applock", "out");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back goes home and hides after 300 ms with lastPackage cleared. Returning false lets the
        // key event continue to other handlers.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            DumpCleanNavigator.goHome(context);
            
            BackgroundExecutor.postDelayed(() -> {
                lastPackage = "";
                hideOverlay();
            }, 300L);
        }
        return false;
    }

    private class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every close-system-dialogs broadcast, even one arriving while no overlay is shown,
            // clears lastPackage after 300 ms, so a released app gets locked again.
            BackgroundExecutor.postDelayed(() -> {
                lastPackage = "";
                hideOverlay();
            }, 300L);
        }
    }
}
