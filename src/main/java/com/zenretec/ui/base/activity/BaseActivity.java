/*
 * Base activity for the app's screens, adding shared lifecycle handling. onStart and onStop,
 * together with the activity tracker, mark when the app enters the foreground or goes to the
 * background. onResume and onPause report to the analytics agent once the policy dialog has been
 * shown, and onResume records one resume event per day. stateSaved is set in onSaveInstanceState
 * and cleared in onResume, and back presses and fragment removal rely on it. The remaining members
 * help with exit animations, fragment transactions, view lookup and the "from_where" intent extra.
 */
package com.zenretec.ui.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.targetsdk.PermissionPolicyHelper;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.navigation.NavigationController;
import com.zenretec.util.AppForegroundHelper;
import com.zenretec.util.DateTimeUtil;
import com.zenretec.util.AppSettings;

import java.util.List;

public class BaseActivity extends FragmentActivity {

    /**
     * True from onSaveInstanceState until the next onResume, while fragment transactions can no
     * longer be committed normally.
     */
    protected boolean stateSaved = false;
    protected boolean fadeTransition;
    protected boolean skipAnimation = false;
    /**
     * -1 means the extra has not been read yet; getFromWhere fills it in lazily.
     */
    private int fromWhere = -1;
    /**
     * Set after super.onDestroy and returned by isDestroyed, so the check does not depend on the
     * platform's API level.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A single started activity means this is the first one to start, so the app has just come
        // to the foreground.
        List<Activity> startedActivities = AppActivityTracker.getInstance().getStartedActivities();
        if (startedActivities != null && startedActivities.size() == 1) {
            AppForegroundHelper.notifyForeground();
        }
    }

    @Override
    protected void onResume() {
        // NavigationActivity is left out of resume reporting, but onPause still reports it
        // whenever the policy dialog has been shown.
        if (!(this instanceof NavigationActivity) && PermissionPolicyHelper.isPolicyDialogShown()) {
            MobclickAgent.onResume(this);
        }
        super.onResume();
        stateSaved = false;
        // The day string is the key for the once-per-day check. The event is recorded only if
        // AppSettings has not marked this day yet, and the day is marked right after recording.
        String today = DateTimeUtil.format( System.currentTimeMillis(),"yyyy-MM-dd");
        if (!TextUtils.isEmpty(today)) {
            if (!AppSettings.isStatisticsOnResume(today)) {
                String onReume = "onResume";
                onReume = onReume + "_";
                onReume = onReume + today;
                onReume = onReume + "_";
                onReume = onReume + this.getClass().getSimpleName();
                // For the home tab the event name also gets whether the intent action is
                // ACTION_VIEW, the "notification" extra and the "key_homepage_from" extra, each
                // defaulting to 0. For example: onResume_<day>_HomeTabActivity_true_0_0.
                if (this instanceof HomeTabActivity) {
                    Intent intent = getIntent();
                    if (intent != null) {
                        boolean notYunOsInvoke = Intent.ACTION_VIEW.equals(intent.getAction());
                        int fromWhere = intent.getIntExtra("notification", 0);
                        int view = intent.getIntExtra("key_homepage_from", 0);
                        onReume = onReume + "_";
                        onReume = onReume + notYunOsInvoke;
                        onReume = onReume + "_";
                        onReume = onReume + fromWhere;
                        onReume = onReume + "_";
                        onReume = onReume + view;
                    }
                }
                StatisticSender.recordEvent(onReume);
                AppSettings.setStatisticsOnResume(today);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        if (PermissionPolicyHelper.isPolicyDialogShown()) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The last started activity stopping is the app going to the background (see onStart).
        if (!AppForegroundHelper.isAppForeground()) {
            NavigationController.markAppPaused();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void finish() {
        super.finish();
        // skipAnimation turns the exit animation off. Otherwise fadeTransition chooses a fade over
        // the default reverse translate.
        if (!skipAnimation) {
            if (!fadeTransition) {
                overridePendingTransition(R.anim.translate_activity_in_anti, R.anim.translate_activity_out_anti);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * 捕获系统异常
     */
    @Override
    public void startActivity(Intent intent) {
        // If the launch fails, the call returns with nothing reported, so callers cannot tell that
        // the activity did not start.
        try {
            super.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable e) {
        }
        // Set even if saving threw, so that later back presses and commits still treat the state
        // as saved.
        stateSaved = true;
    }

    @Override
    public void onBackPressed() {
        // After the state has been saved, the default back handling can throw when it touches the
        // fragment back stack, so the activity simply finishes instead.
        if (stateSaved) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
    }

    protected void addFragment(int containerView, Fragment fragment) {
        addFragmentWithTag(containerView, fragment, null);
    }

    /**
     * Uses commit(), which throws after onSaveInstanceState. Callers running late in the lifecycle
     * can check stateSaved first.
     */
    protected void addFragmentWithTag(int containerView, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerView, fragment, tag);
        fragmentTransaction.commit();
    }

    protected void removeFragmentByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null != fragment && fragment.isAdded()) {
            // Removal allows state loss, so it may run after the state has been saved; the
            // fragment is removed only if it is currently added.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns null if the lookup throws. The cast is unchecked, so a wrong T fails at the caller's
     * assignment rather than here.
     */
    public <T extends View> T findViewSafely(@IdRes int id) {
        T view = null;
        try {
            view = (T) super.findViewById(id);
        } catch (Exception ignored) {
        }
        return view;
    }

    public <T extends View> T findViewAndBindClick(@IdRes int id, View.OnClickListener clickListener) {
        T view = null;
        try {
            view = (T) super.findViewById(id);
            if (view != null && clickListener != null) {
                view.setOnClickListener(clickListener);
            }
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * An absent extra leaves -1, so the intent is read again on each later call.
     */
    protected int getFromWhere() {
        if (fromWhere == -1) {
            Intent intent = getIntent();
            if (intent != null) {
                fromWhere = intent.getIntExtra("from_where", -1);
            }
        }
        return fromWhere;
    }

    protected void putFromWhere(Intent intent, int fromWhere) {
        if (intent != null) {
            intent.putExtra("from_where", fromWhere);
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    protected boolean isTranslucent() {
        return false;
    }
}
