/*
 * Turns the system "close system dialogs" broadcast into callbacks for the Home key, a long press
 * on Home and the recent-apps key. One lazily created shared instance owns at most one registered
 * receiver and the single current listener. Setting a listener registers the receiver on the
 * tracker's context the first time, and unregister() clears both, so a later set registers again.
 */
package com.zenretec.ui.recall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zenretec.os.AppActivityTracker;

/**
 * 监听Home键、长按Home键和多任务键
 */
public class HomeListener {
    
    /**
     * The broadcast carries its cause in this string extra, and the three values below are the
     * only ones mapped to a callback.
     */
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";  //按下Home键
    private static final String REASON_ASSIST = "assist"; //长按Home键
    private static final String REASON_RECENT_APPS = "recentapps"; //多任务键

    private HomeReceiver receiver;

    private OnHomeClickListener homeClickListener;
    
    private static HomeListener instance;
    
    /**
     * Creates the instance on first call without locking, so every caller after that shares the
     * same receiver and listener slot.
     */
    public static HomeListener getInstance() {
        if (instance == null) {
            instance = new HomeListener();
        }
    
        return instance;
    }
    
    private HomeListener(){
    
    }
    
    /**
     * Replaces any earlier listener, since only one is kept. The receiver is registered only when
     * none exists, so repeated calls never register twice.
     */
    public void setOnHomeClickListener(OnHomeClickListener listener) {
        this.homeClickListener = listener;
        if (receiver == null) {
            receiver = new HomeReceiver();
            AppActivityTracker.getContext()
                              .registerReceiver(receiver,
                                                new IntentFilter(
                                                      Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Clears the listener first, so a broadcast that is still being delivered returns early.
     * Unregisters only a receiver that is still held, so calling twice does nothing more.
     */
    public void unregister(){
        this.homeClickListener = null;
        if (receiver != null) {
            AppActivityTracker.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class HomeReceiver extends BroadcastReceiver {
    
        /**
         * Returns without work when no listener is set, when the action is not the one filtered
         * for, or when the reason is null or empty.
         */
        @Override public void onReceive(Context context, Intent intent) {
            if (homeClickListener == null) {
                return;
            }
        
            if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(
                  intent.getAction())) {
                return;
            }
        
            String reason = intent.getStringExtra(EXTRA_REASON);
        
            if (TextUtils.isEmpty(reason)) {
                return;
            }
        
            // Any other reason value falls through the switch with no callback.
            switch (reason) {
                case REASON_HOME_KEY:
                    homeClickListener.onHomeClick();
                    break;
                case REASON_ASSIST:
                    homeClickListener.onHomeLongClick();
                    break;
                case REASON_RECENT_APPS:
                    homeClickListener.onMenuClick();
                    break;
            }
        }
    }


    public interface OnHomeClickListener {
        /**
         * HOME 按键处理
         */
        void onHomeClick();
        
        /**
         * HOME 长按事件
         */
        void onHomeLongClick();
        
        /**
         * 多任务按键处理
         */
        void onMenuClick();
    }
}
