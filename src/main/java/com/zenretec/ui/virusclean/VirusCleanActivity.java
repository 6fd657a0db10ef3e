/*
 * Hosts the virus scan flow. On create it styles the title bar and the status-bar mask, then shows
 * either the scanning fragment or, when the last finished scan is under ten minutes old, the
 * result straight away. The scanning fragment reports back through VirusCleanStateCallback:
 * onCleanOver stores the finish time and loads an ad, and onDisplayCleanResult swaps in the result
 * fragment and slides its container up. The start of that slide launches a second group of fades
 * that recolours the title bar and mask. cleanResultShown makes the back press show an ad.
 */
package com.zenretec.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;

import java.util.concurrent.TimeUnit;

public class VirusCleanActivity extends ImmersiveActivity implements VirusCleanFragment.VirusCleanStateCallback {

    //top bar
    private View titleRoot;
    private ImageView backIcon;
    private TextView titleText;

    //view that covers the system status bar.
    private View maskView;

    //clean result container
    private View resultContainer;


    //fake head shown over the clean result.
    private View overHeadView;

    //background that fades out when the clean result appears.
    private View bgView;

    /**
     * Set once the result fragment is placed. While it is true, back press asks AdManager for the
     * "virus" ad, and only the ad callback clears it.
     */
    private boolean cleanResultShown;

    /**
     * Visible only while the container slides: shown at the slide's start and hidden at its end.
     */
    private View cornerDecorate;

    /**
     * All three animators are kept as fields so a restart or onDestroy can cancel the running one.
     */
    private ObjectAnimator maskAlphaAnimator;

    private ObjectAnimator containerAnimator;

    private AnimatorSet resultAnimatorSet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate. The status-bar area is handled here instead, through
        // applyStatusBarInset and the mask view.
        immersiveEnabled = false;
        fitSystemWindows = false;
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        // The layout must be set before applyImmersiveMode and routeToPage, because both look up
        // views in it, and onDisplayCleanResult needs resultContainer.
        setContentView(R.layout.activity_scan_virus);
        applyImmersiveMode();
        routeToPage();
    }

    /**
     * Sets the pre-result look: a transparent title bar with white text and a white back arrow,
     * settings hidden, and a bold "security" description. playResultAnimation later switches to
     * black text and the dark arrow.
     */
    private void applyImmersiveMode() {
        titleText = (TextView) findViewSafely(R.id.junk_title_txt);
        backIcon = (ImageView) findViewSafely(R.id.iv_back);
        bgView = findViewSafely(R.id.view_bg);
        TextView junkTitleTxt = (TextView) findViewSafely(R.id.junk_title_txt);
        junkTitleTxt.setText(getString(R.string.virus_clean));
        titleRoot = findViewSafely(R.id.junk_title_root);
        titleRoot.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
        findViewSafely(R.id.prl_setting).setVisibility(View.GONE);
        findViewAndBindClick(R.id.prl_back, v -> onBackPressed());

        resultContainer = findViewSafely(R.id.fl_container_result_parent);
        overHeadView = findViewSafely(R.id.view_over_fake_head);
        cornerDecorate = findViewSafely(R.id.view_virus_corner_decorate);

        ImageView imgOverFakeHeadBg = (ImageView) findViewSafely(R.id.img_result_head_bg);
        imgOverFakeHeadBg.setImageDrawable(ContextCompat.getDrawable(this, R.color.transparent));
        findViewSafely(R.id.fl_corner_decorate).setVisibility(View.GONE);
        TextView descView = (TextView) findViewSafely(R.id.tv_clean_desc);
        descView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        descView.setText(getString(R.string.security));
        applyStatusBarInset();
        titleText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.white));
        backIcon.setImageResource(R.drawable.titlebar_back_white);
    }

    /**
     * Only on KitKat and up, and only with a positive status bar height, does it make the bar
     * translucent and size the mask to that height. Otherwise maskView stays null and
     * playResultAnimation skips the mask fade.
     */
    private void applyStatusBarInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            maskView = findViewSafely(R.id.mask_view);
            StatusBarUtils.setTranslucentStatusBar(this, true);
            StatusBarUtils.setStatusBarDarkMode(this, true);
            ViewGroup.LayoutParams lp = maskView.getLayoutParams();
            lp.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(lp);
        }
    }

    private void routeToPage() {
        // A new scan runs when the last finish time is at least 10 minutes (600000 ms) away.
        // Math.abs makes a stored time in the future count by its distance too. For example, a
        // scan finished 4 minutes ago gives 240000 ms, so the result shows without scanning.
        long lastSecurityScanTime = AppSettings.getVirusKillFinishTime();
        //判断上次扫描时间
        if (Math.abs(System.currentTimeMillis()-lastSecurityScanTime) >= TimeUnit.MINUTES.toMillis(10)) {
            // The callback is set before the commit so the fragment can report the result and the
            // finish.
            VirusCleanFragment fragment = VirusCleanFragment.newInstance();
            fragment.setStateCallback(this);
            // commitAllowingStateLoss still commits after state is saved, but the change can be
            // lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_anim, fragment).commitAllowingStateLoss();
        } else {
            onDisplayCleanResult();
        }
    }

    @Override
    public void onDisplayCleanResult() {
        cleanResultShown = true;
        VirusCleanOverFragment virusCleanOverFragment = VirusCleanOverFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_result, virusCleanOverFragment).commitAllowingStateLoss();
        // The slide starts in this same call. Its listeners hide and then show the fragment's
        // head.
        slideResultContainer(virusCleanOverFragment);
    }

    @Override
    public void onCleanOver() {
        //选择病毒查杀告诉上次查杀时间
        AppSettings.setVirusKillFinishTime(System.currentTimeMillis());
        AdManager2.getInstance().loadAd("virus");
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before super.onBackPressed runs, and cleanResultShown resets only
        // when the ad callback fires.
        if (cleanResultShown) {
            AdManager.getInstance().showAd("virus", () -> {
                cleanResultShown = false;
            });
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling also triggers each listener's onAnimationEnd. Those callbacks return early
        // while isFinishing is true.
        super.onDestroy();
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }

        if (containerAnimator != null) {
            containerAnimator.cancel();
        }

        if (maskAlphaAnimator != null) {
            maskAlphaAnimator.cancel();
        }
    }


    /**
     * Slides the result container from its own height up to 24.4% of the screen width. A 1080 px
     * wide screen gives (int) 263.52 = 263. If the container is not laid out yet (height 0),
     * screen height minus default_48dp is used. At the end translationY is reset to 0, so the
     * container comes to rest at its layout position, not at finalPadding.
     */
    private void slideResultContainer(VirusCleanOverFragment fragment) {
        if (fragment == null || resultContainer == null) {
            return;
        }
        final int finalPadding = (int) (ScreenUtil.getScreenWidth() * 0.244f);
        int parentHeight = resultContainer.getHeight();
        if (parentHeight <= 0) {
            parentHeight = (int) (ScreenUtil.getScreenHeight() - getResources().getDimension(R.dimen.default_48dp));
        }
        containerAnimator = ObjectAnimator.ofFloat(resultContainer, "translationY", parentHeight, finalPadding);
        containerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Skips view work once the activity is finishing, for example when back is pressed
                // during the slide.
                if (isFinishing()) return;
                if (fragment != null) {
                    fragment.hideHeadByDefault();
                }
                if (cornerDecorate != null) {
                    cornerDecorate.setVisibility(View.VISIBLE);
                }
                // The header fades start at the same moment as the slide. All of them use 600 ms,
                // so they finish together.
                playResultAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) return;
                if (fragment!=null) {
                    fragment.showHeadRoot();
                }
                if (cornerDecorate != null) {
                    cornerDecorate.setVisibility(View.GONE);
                }
                if (resultContainer != null) {
                    resultContainer.setTranslationY(0);
                }
            }
        });
        containerAnimator.setInterpolator(new DecelerateInterpolator());
        containerAnimator.setDuration(600);
        containerAnimator.start();
    }


    private void playResultAnimation() {
        // Cancels a previous set so two sets never animate the same views at once.
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }
        resultAnimatorSet = new AnimatorSet();
        // translation move vertical
        ObjectAnimator headTransAnim = ObjectAnimator.ofFloat(overHeadView, "translationY",
                new float[]{DensityUtil.dp2px(30f), 0});
        // over head view's alpha
        ObjectAnimator headAlphaAnim = ObjectAnimator.ofFloat(overHeadView, "alpha", new float[]{0f, 1.f});

        // The background fades to 10% rather than disappearing.
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(bgView, "alpha", new float[]{1f, 0.1f});
        //title bar's alpha
        ObjectAnimator titleAlphaAnim = ObjectAnimator.ofFloat(titleRoot, "alpha", new float[]{0, 1.f});

        resultAnimatorSet.setDuration(600);
        resultAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) return;
                if (titleRoot != null) {
                    // Switches to the green bar, black title and dark arrow at the start, so they
                    // fade in with titleRoot's alpha.
                    titleRoot.setBackground(ContextCompat.getDrawable(VirusCleanActivity.this, R.color.clean_bg_green));
                }
                if (overHeadView != null) {
                    overHeadView.setVisibility(View.VISIBLE);
                }
                if (titleText != null) {
                    titleText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.black));
                }
                if (backIcon != null) {
                    backIcon.setImageResource(R.drawable.titlebar_back);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) return;
                if (overHeadView != null) {
                    // The fake head is shown only for the length of the animation.
                    overHeadView.setVisibility(View.GONE);
                }
            }
        });
        resultAnimatorSet.playTogether(headTransAnim, headAlphaAnim, bgAlphaAnim, titleAlphaAnim);
        resultAnimatorSet.start();
        // maskView exists only when applyStatusBarInset found a positive status bar height.
        if (maskView != null) {
            if (maskAlphaAnimator != null) {
                //取消当前的动画以重新开始
                maskAlphaAnimator.cancel();
            }
            maskAlphaAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
            maskAlphaAnimator.setDuration(600);
            maskAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // This listener checks ActivityUtils.isActivityInvalid instead of isFinishing
                    // before it paints the mask green.
                    if (!ActivityUtils.isActivityInvalid(VirusCleanActivity.this) && maskView != null) {
                        maskView.setBackgroundResource(R.color.clean_bg_green);
                    }
                }
            });
            maskAlphaAnimator.start();
        }
    }

}
