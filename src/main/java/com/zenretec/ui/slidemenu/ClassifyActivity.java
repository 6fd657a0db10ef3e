/*
 * Hosts one of two cleanup screens picked by the launching Intent's action: the APK manager or the
 * video cleaner, each added to the same fragment container under its own statistics name. A
 * StatusInfo event whose text matches that name sets cleanFinished. While that flag is set, a back
 * press requests an ad and logs a click event before normal back handling. EventBus registration
 * spans onCreate to onDestroy.
 */
package com.zenretec.ui.slidemenu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.manager.ApkCleanFragment2;
import com.zenretec.ui.manager.ApkManageFragment;
import com.zenretec.ui.videoclean.view.VideoCleanFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyActivity extends ImmersiveActivity implements ApkManageFragment.OnCleanCallback, OnFragmentInteractionListener {
    public static final String ACTION_SHOW_APK_FILES = "show_apk_files";
    public static final String ACTION_SHOW_VIDEO_CLEAN = "show_video_clean";
    private String action;
    private boolean cleanFinished;

    private String statName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved support-fragment state leaves nothing to restore on recreation, so
        // the fragment added in applyImmersiveMode is the only one in the container.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        Intent intent = super.getIntent();
        if (intent == null) {
            super.finish();
            return;
        }
        this.action = intent.getAction();
        // The immersive layout is on only for unknown actions; the two known screens get a
        // translucent, dark status bar from applyImmersiveMode instead, on KitKat and later.
        this.immersiveEnabled = !ACTION_SHOW_APK_FILES.equals(this.action) && !ACTION_SHOW_VIDEO_CLEAN.equals(this.action);
        this.fitSystemWindows = this.immersiveEnabled;
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_classify);
        applyImmersiveMode();
        EventBus.getDefault().register(this);
    }

    /**
     * Any other action adds no fragment and leaves statName null, so no StatusInfo event matches
     * and back presses never request an ad.
     */
    private void applyImmersiveMode() {
        if (ACTION_SHOW_APK_FILES.equals(this.action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils.setTranslucentStatusBar(this, true);
                StatusBarUtils.setStatusBarDarkMode(this, true);
            }
            ApkManageFragment fragment = ApkManageFragment.newInstance();
            super.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            this.statName = "appClean";
        } else if (ACTION_SHOW_VIDEO_CLEAN.equals(this.action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils.setTranslucentStatusBar(this, true);
                StatusBarUtils.setStatusBarDarkMode(this, true);
            }
            super.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, VideoCleanFragment.newInstance()).commit();
            this.statName = "videoClean";
        }
    }

    @Override
    public void onBackPressed() {
        if (this.cleanFinished) {
            // The ad's completion callback clears the flag, so the ad-and-event path is taken once
            // per finished clean.
            AdManager.getInstance().showAd(this.statName, new Runnable() {
                public void run() {
                    ClassifyActivity.this.cleanFinished = false;
                }
            });
            StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("click").setType(this.statName).setPageName("cleanFinish").setPosition("back").build());
        }
        super.onBackPressed();
    }

    @Override
    public void onCleanInteraction() {
        // commitAllowingStateLoss lets the swap run even after state was saved, but then the swap
        // is not restored if the activity is recreated.
        super.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, ApkCleanFragment2.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public void onBackButtonPressed() {
        // Fragment back buttons take the same ad-and-statistics path as the system back key.
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusInfo event) {
        if (event == null || TextUtils.isEmpty(event.text)) {
            return;
        }
        // Events carrying the other screen's name are ignored.
        if (event.text.equals(this.statName)) {
            this.cleanFinished = event.enabled;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
