/*
 * Shows a full-screen ad after the user stops touching the home screen for a configured pause
 * while the clean tab is selected. Tab changes, touches and lifecycle calls either post a delayed
 * message to a main-looper handler or remove it. When the message fires, onAdTimeout shows the ad
 * if no touch came within the pause and then posts the message again, so the check repeats while
 * the screen stays idle.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;

import com.zenretec.ui.ads.fullscreenvideoad.BaseFullScreenAd;
import com.zenretec.ui.ads.fullscreenvideoad.FullScreenVideoAdUtils;
import com.zenretec.ui.ads.fullscreenvideoad.HomePauseScreenAd;
import com.zenretec.ui.home.clean.CleanFragment;

import java.lang.ref.WeakReference;

public class HomeTabPresenter implements Presenter {
    private static final String TAG = "HomeTabPresenter";

    private HomePauseScreenAd adGate;

    private Activity activity;
    private PresenterHandler handler;
    private Fragment currentFragment;
    /**
     * Uptime of the latest touch, compared against the pause in onAdTimeout; it starts at 0, so
     * before any touch the check passes once uptime exceeds the pause.
     */
    private long lastTouchTime;

    public HomeTabPresenter(Activity activity) {
        this.activity = activity;
        this.handler = new PresenterHandler(Looper.getMainLooper(), this);
    }

    public void onFragmentSelected(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // Reselecting the same fragment returns early, so the pending timer is not restarted.
        if (fragment == currentFragment) {
            return;
        }

        currentFragment = fragment;
        if (fragment instanceof CleanFragment) {
            scheduleAd();
        } else {
            cancelScheduledAd();
        }
    }

    public void onTouch(MotionEvent event) {
        if (event == null) {
            return;
        }

        lastTouchTime = SystemClock.uptimeMillis();
        // ACTION_CANCEL falls through into the ACTION_UP case, so both reschedule the timer; a
        // down cancels it until the finger lifts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "ACTION_CANCEL");
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP");

                scheduleAd();
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN");
                cancelScheduledAd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        scheduleAd();
    }

    @Override
    public void onPause() {
        cancelScheduledAd();
    }

    @Override
    public void onDestroy() {
        // Drops every pending message, so no ad fires after the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
    }

    private void scheduleAd() {
        if (adGate == null) {
            adGate = new HomePauseScreenAd();
        }

        if (!(currentFragment instanceof CleanFragment)) {
            return;
        }

        // Nothing is posted when the ad gate reports that no ad is available.
        if (!adGate.isAvailable()) {
            return;
        }

        if (handler == null) {
            return;
        }

        // Removing the old message first keeps at most one timeout pending, so each touch restarts
        // the full pause.
        cancelScheduledAd();
        handler.sendEmptyMessageDelayed(PresenterHandler.MSG_SHOW_AD, HomePauseScreenAd.getPauseTime());
    }

    private void cancelScheduledAd() {
        if (handler != null && handler.hasMessages(PresenterHandler.MSG_SHOW_AD)) {
            handler.removeMessages(PresenterHandler.MSG_SHOW_AD);
        }
    }

    private void onAdTimeout() {
        long now = SystemClock.uptimeMillis();
        // A touch within the pause means the user was active, so the ad is skipped, but the timer
        // is still posted again below.
        if (now - lastTouchTime >= HomePauseScreenAd.getPauseTime()) {
            BaseFullScreenAd ad = FullScreenVideoAdUtils.createAd(0, "pop-up");
            if (ad != null) {
                FullScreenVideoAdUtils.getInstance().showAd(ad);
            }
        }

        scheduleAd();
    }

    private static class PresenterHandler extends Handler {
        public static final int MSG_SHOW_AD = 0;
        /**
         * The weak reference keeps a queued message from holding the presenter; once the presenter
         * is collected, the message is ignored.
         */
        private WeakReference<HomeTabPresenter> presenterRef;

        public PresenterHandler(Looper looper, HomeTabPresenter presenter) {
            super(looper);
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_AD && presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().onAdTimeout();
            }
        }
    }

}
