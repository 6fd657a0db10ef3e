/*
 * Shows a post-uninstall prompt that offers to delete files an uninstalled app left behind. The
 * static start and shouldShowDialog pair decides whether to launch it and packs the icon, name and
 * paths into the Intent, and onCreate unpacks them into the views. The clean button works in two
 * taps: the first one deletes the paths in the background and runs a shake and explosion sequence
 * on the icon, and the second one opens the home screen. Callbacks from the particle overlay drive
 * the message animations and the ad load in a fixed order, and onDestroy cancels whichever of
 * these is still running.
 */
package com.zenretec.ui.dumpclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.cytaro.BackgroundExecutor;
import com.cytaro.ExplosionParticleFactory;
import com.cytaro.ParticleOverlayView;
import com.zenretec.R;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdConfigBase;
import com.zenretec.ui.ads.AdLoader;
import com.zenretec.ui.ads.AdLoader.AdCallback;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.pic.similar.BitmapCodec;
import com.zenretec.ui.home.HomeLauncher;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.manager.InstallManagerActivity;
import com.zenretec.util.AppSettings;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ClearUnInstallDialog extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView iconView;
    private TextView cleanButton;
    private ImageView completedView;
    private TextView uninstallMsgView;
    private ArrayList<String> pathList;
    private FrameLayout adLayout;

    private ParticleOverlayView cleanAnimator;   //清理 抖动、爆炸

    /**
     * Entry point for launching the prompt. It returns without doing anything when there is no
     * context, no package name, or when shouldShowDialog says no. The icon, name and paths are
     * added as extras only when present and non-empty, so onCreate must cope with any of them
     * being absent.
     */
    public static void start(Context context, String appName, String pkgName, ArrayList<String> paths) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (!shouldShowDialog()) {
            return;
        }
        StatisticSender.sendPropEventFull("show", "uninstall", "out", "condition");
        Intent intent = new Intent(context, ClearUnInstallDialog.class);
        InstalledApp app = AppDataCenter.getInstance().getApp(pkgName);
        // The drawable is held through a reference that may already have been cleared, so the icon
        // is encoded to bytes only when it is still reachable.
        if (app != null && app.iconDrawable != null && app.iconDrawable.get() != null) {
            byte[] iconApp = BitmapCodec.toBytes(BitmapCodec.toBitmap(app.iconDrawable.get()));
            if (iconApp != null && iconApp.length > 0) {
                intent.putExtra("iconApp", iconApp);
            }
        }
        if (!TextUtils.isEmpty(appName)) {
            intent.putExtra("appname", appName);
        }
        if (!CollectionUtils.isEmpty(paths)) {
            intent.putStringArrayListExtra("path", paths);
        }
        // Needed because the context may not be an Activity, and Android requires a new task to
        // start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false while the system package installer's uninstall screens are in the foreground
     * above this app's install manager, so the prompt does not appear over them. Otherwise it
     * needs the cloud switch to be on and at least one hour since the last show.
     */
    public static boolean shouldShowDialog() {
        //是否当前退出的最顶层显示卸载进度页
        List<Activity> activities = AppActivityTracker.getInstance().getCreatedActivities();
        if (!CollectionUtils.isEmpty(activities)) {
            // Only the most recently created tracked activity is checked.
            Activity activity = activities.get(activities.size() - 1);
            if (activity instanceof InstallManagerActivity) {
                String foregroundActivityName = ProcessUtil.getForegroundActivityName(AppActivityTracker.getContext());
                if ("com.android.packageinstaller.UninstallAppProgress".equals(foregroundActivityName)
                        || "com.android.packageinstaller.UninstallerActivity".equals(foregroundActivityName)) {
                    return false;
                }
            }
        }
        boolean showCloudSwitch = AppSettings.isClearUninstallShowCloudSwitch();
        long lastTime = AppSettings.getClearUninstallShowLastTime();
        // Math.abs measures the distance even if the clock moved backwards. For example, a last
        // show 40 minutes ago gives 2,400,000 ms, which is less than 3,600,000 ms, so it returns
        // false.
        return showCloudSwitch && Math.abs(System.currentTimeMillis() - lastTime) >= TimeUnit.HOURS.toMillis(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_uninstall_dialog);
        Intent intent = getIntent();
        byte[] iconApp = intent.getByteArrayExtra("iconApp");
        String appName = intent.getStringExtra("appname");
        pathList = intent.getStringArrayListExtra("path");
        bindViews(appName, iconApp);
        StatisticSender.sendPropEvent(new StatEvent.Builder()
                .setEventName("show")
                .setType("uninstall")
                .setPageName("out")
                .build());
        AppSettings.recordClearUninstallShowTime();   //当用户展示的时候记录下来.
    }

    private void bindViews(String appName, byte[] iconApp) {
        uninstallMsgView = (TextView) findViewById(R.id.uninstall_msg);
        findViewAndBindClick(R.id.iv_close, this);
        cleanButton = (TextView) findViewAndBindClick(R.id.tv_clean, this);
        iconView = (SimpleDraweeView) findViewSafely(R.id.img_icon);
        completedView = (ImageView) findViewSafely(R.id.iv_completed);
        adLayout = (FrameLayout) findViewSafely(R.id.layout_ad);
        final View rootView = findViewSafely(R.id.root_view);
        View contentView = findViewSafely(R.id.content_view);
        cleanAnimator = new ParticleOverlayView(this, new ExplosionParticleFactory());
        // The selected state is what tells the two taps apart in onClick: unselected means the
        // cleanup has not started yet.
        cleanButton.setSelected(false);
        String descText;
        if (TextUtils.isEmpty(appName)) {
            descText = getString(R.string.uninstall_dialog_desc_no_name);
        } else {
            descText = getString(R.string.uninstall_dialog_desc, appName);
        }
        uninstallMsgView.setText(descText);
        if (iconApp != null && iconApp.length > 0) {
            Bitmap icon = BitmapFactory.decodeByteArray(iconApp, 0, iconApp.length);
            if (icon != null) {
                iconView.setImageBitmap(icon);
            }
        }
        // Tapping anywhere outside the content card dismisses the prompt.
        rootView.setOnClickListener(view -> finish());
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ScreenUtil.getScreenHeight();
            layoutParams.width = ScreenUtil.getScreenWidth();
            rootView.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams layoutParams2 = contentView.getLayoutParams();
        if (layoutParams2 != null) {
            // -2 is WRAP_CONTENT. The card is 86% of the screen width, so a 1080 px screen gives
            // 928.8, truncated to 928 px.
            layoutParams2.height = -2;
            layoutParams2.width = (int) (ScreenUtil.getScreenWidth() * 0.86f);
            contentView.setLayoutParams(layoutParams2);
        }
    }

    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animations and the particle overlay can outlive the activity, so they are stopped
        // here to keep their callbacks from touching views that are being destroyed.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (cleanAnimator != null) {
            cleanAnimator.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_clean:
                // Second tap: by now the button has been shown again with the continue text. It
                // opens the home screen with tab_position 0, using the navigation tab launcher
                // when no HomeTabActivity is alive.
                if (v.isSelected()) {
                    Intent intent = new Intent();
                    intent.putExtra("tab_position", 0);
                    if (isNoHomeTabActivity()) {
                        HomeLauncher.startNavigationTab(this, intent);
                    } else {
                        HomeLauncher.startHomeTab(this, intent);
                    }
                    finish();
                    StatisticSender.sendPropEventFull("click", "uninstall", "out", "app");
                } else {
                    // First tap: the button is marked selected before anything else, so the next
                    // tap takes the branch above. The files are deleted off the main thread, and
                    // blank paths are skipped.
                    v.setSelected(true);
                    startCleaning();
                    if (!CollectionUtils.isEmpty(pathList)) {
                        BackgroundExecutor.execute(() -> {
                            for (String pathss : pathList) {
                                if (!TextUtils.isEmpty(pathss)) {
                                    StorageUtils.deleteFile(new File(pathss));
                                }
                            }
                        });
                    }
                    StatisticSender.sendPropEventBasic("click", "uninstall", "out");
                }
                break;
        }
    }

    /**
     * Returns true when the tracker holds no activities at all, or when none of them is a
     * HomeTabActivity.
     */
    private boolean isNoHomeTabActivity() {
        List<Activity> activities = AppActivityTracker.getInstance().getCreatedActivities();
        if (CollectionUtils.isEmpty(activities)) {
            return true;
        }
        for (Activity act : activities) {
            if (act instanceof HomeTabActivity) {
                return false;
            }
        }
        return true;
    }

    private void startCleaning() {
        if (iconView != null) {
            // The callbacks run in this order: shake start hides the button and changes its text,
            // shake end fades out the message, and when the particles finish the icon is swapped
            // for the completed mark, the finish message fades in and the ad loads. Each callback
            // returns early once the activity is finishing or destroyed.
            cleanAnimator.setListener(new ParticleOverlayView.OverlayListener() {
                @Override
                protected void onShakeStart() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (cleanButton != null) {
                        cleanButton.setVisibility(View.INVISIBLE);  //消失
                        cleanButton.setText(getString(R.string.continue_clean));
                    }
                }

                @Override
                protected void onShakeEnd() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    hideMessage();
                }

                @Override
                protected void onParticleFinished() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (iconView != null) {
                        iconView.setVisibility(View.INVISIBLE);
                    }
                    if (completedView != null) {
                        completedView.setVisibility(View.VISIBLE);
                        showCleanOverAnim();
                    }
                    loadAd();
                }
            });
            // If iconView is null, no animation runs and the button stays selected, so the next
            // tap goes straight to the home screen.
            cleanAnimator.explode(iconView, false);
        }
    }

    private void showCleanOverAnim() {
        // Runs only once, because a non-null showAnimator means it has already started.
        if (showAnimator != null || uninstallMsgView == null) {
            return;
        }
        uninstallMsgView.setText(getString(R.string.pic_clean_over));
        showAnimator = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(uninstallMsgView, "alpha", 0f, 1f);
        // The animation starts from the current offset, which hideMessage left at 30dp below the
        // resting position, and slides the text back to 0 while fading it in.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(uninstallMsgView, "translationY", uninstallMsgView.getTranslationY(), 0f);
        showAnimator.setDuration(300);
        showAnimator.playTogether(alpha, translationY);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (cleanButton != null && cleanButton.getVisibility() != View.VISIBLE) {
                    // The button reappears only after the finish message has fully shown, which is
                    // when the second tap becomes available.
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });
        showAnimator.start();

    }

    private void hideMessage() {
        // Runs only once. It moves the message down by the 30dp dimension while fading it to
        // transparent.
        if (hideAnimator != null || uninstallMsgView == null) {
            return;
        }
        hideAnimator = new AnimatorSet();
        float distance = getResources().getDimension(R.dimen.default_30dp);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(uninstallMsgView, "alpha", 1f, 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(uninstallMsgView, "translationY", 0f, distance);
        hideAnimator.setDuration(300);
        hideAnimator.playTogether(alpha, translationY);
        hideAnimator.start();
    }

    private void loadAd() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdLoaded(FrameLayout adLayout, AdConfigBase adConfig) {
                // The adLayout parameter shadows the field of the same name. Padding and
                // visibility are applied to the layout the loader passes back.
                if (adLayout == null || isDestroyed() || isFinishing()) {
                    return;
                }
                int padding = (int) getResources().getDimension(R.dimen.default_6dp);
                adLayout.setPadding(padding, padding, padding, padding);
                adLayout.setVisibility(View.VISIBLE);
                if (adConfig != null) {
                    AdLoader.reportShow(adConfig.getShowEvent());
                }
            }

            @Override
            public void onAdEmpty() {

            }
        };
        AdLoader.loadAd(adLayout, this, "uninstall", callback);
    }
}
