/*
 * Drives the power-saving scan screen: when the view is created it reads the pending-app count and
 * the cooldown state, then either shows the finished page at once or runs a staged animation. The
 * staged path spins the scan icon for 2 seconds while a count rolls up. It then fades the scan
 * area and slides the count down, plays a Lottie clip, and finally slides up a child result
 * fragment before turning the title bar and status bar green. Each stage is started from the end
 * callback of the one before, and every callback checks isAdded() because animations can finish
 * after the fragment is detached. Both result paths put their child fragment under one tag inside
 * the result container, removing any earlier one.
 */
package com.zenretec.ui.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.ui.dumpclean.animation.SimpleAnimationListener;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.ui.widget.SpreadView;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ScreenUtil;

public class PowerScaningFragment extends BaseFragment {
    private View countLayout;
    private View scanAnimView;
    private View scaningLayout;
    private TextView tipText;
    private ImageView scanIcon;
    private NumberRollTextView appCountText;
    private SpreadView spreadView;
    private LinearLayout resultContainer;
    private LottieAnimationView overView;
    private LottieAnimationView powerView;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator alphaAnimator;
    private Handler handler = new Handler();
    private ObjectAnimator translateAnimator;
    //扫描到的进程个数
    private int appCount;
    /**
     * One tag shared by both result paths, so a new result page replaces whatever page is already
     * in the container.
     */
    private static final String CoolOverFragmentTag = "cool_over_fragment";
    private TitleBar titleBar;

    /**
     * Takes no arguments; the state it acts on is read from AppDataCenter and PowerSaveTimer when
     * the view is created.
     */
    public static PowerScaningFragment newInstance() {
        PowerScaningFragment fragment = new PowerScaningFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_power_scaning, container, false);
        // Views must be bound before checkPowerState, because both of its branches touch
        // scaningLayout or the result container straight away.
        initViews(inflate);
        checkPowerState();
        return inflate;
    }

    /**
     * Looks up each view once; startScanAnimation uses appCountText and tipText without null
     * checks, so the layout must contain these ids.
     */
    private void initViews(View root) {
        if (root == null) {
            return;
        }
        scanAnimView = root.findViewById(R.id.ff_scan_anim);
        powerView = (LottieAnimationView) root.findViewById(R.id.lottie_power_view);
        countLayout = root.findViewById(R.id.ll_layout_count);
        overView = (LottieAnimationView) root.findViewById(R.id.lottie_over_view);
        scaningLayout = root.findViewById(R.id.rl_power_scaning_layout);
        scanIcon = (ImageView) root.findViewById(R.id.iv_scan);
        appCountText = (NumberRollTextView) root.findViewById(R.id.tv_app_count);
        spreadView = (SpreadView) root.findViewById(R.id.spread_view);
        resultContainer = (LinearLayout) root.findViewById(R.id.ll_scanning_result);
        tipText = (TextView) root.findViewById(R.id.tv_power_tip);
        titleBar = (TitleBar) root.findViewById(R.id.titlebar);
    }


    @Override
    public void onDestroy() {
        // Stops each pending stage so that no end callback starts the next one after destruction;
        // powerView also drops its listeners.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (powerView != null) {
            powerView.cancelAnimation();
            powerView.removeAllAnimatorListeners();
        }
        if (overView != null) {
            overView.cancelAnimation();
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

// 检查手机是否已经完成加速，并且获取进程数量
    private void checkPowerState() {
        // The pending-app count decides the branch and is also the target of the rolling number.
        appCount = AppDataCenter.getInstance().getPendingApps().size();
        // Skips scanning when the cooldown has not passed or there is nothing to process; for
        // example, 0 pending apps goes straight to the finished page even when the cooldown is
        // over.
        if (!PowerSaveTimer.isCooldownOver() || appCount <= 0) {
            scaningLayout.setVisibility(View.GONE);
            showSaveOverFragment();
        } else {
            scaningLayout.setVisibility(View.VISIBLE);
            startScanAnimation();
        }
    }

    /**
     * 开始扫描动画，2秒内旋转扫描图标并滚动显示进程数
     */
    private void startScanAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofFloat(scanIcon, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(200);
        rotateAnimator.setRepeatCount(0);

        if (scanIcon != null) {
            // The spin starts only if the icon has no view animation attached, so a repeated call
            // does not restart it.
            if (scanIcon.getAnimation() == null) {
                // 1080 degrees over 2000 ms is three full turns about the icon's centre, speeding
                // up under the accelerate interpolator; fill-after keeps the final angle.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setInterpolator(new AccelerateInterpolator());
                rotateAnimation.setDuration(2000);
                rotateAnimation.setRepeatCount(0);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(0);
                rotateAnimation.setAnimationListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The spin can end after the fragment is detached, and without this check
                        // showScanOver would work on a dead fragment's views.
                        if (!isAdded()) {
                            return;
                        }
                        showScanOver();
                    }
                });
                scanIcon.startAnimation(rotateAnimation);
            }
        }

        // Reset to 0 so the roll always starts from zero; it runs for the same 2000 ms as the
        // spin, so the count reaches appCount as the spin ends.
        appCountText.setText("0");
        appCountText.rollNumber(0.0f, appCount, 2000, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded()) {
                    return;
                }
                if (animation == null || appCountText == null) {
                    return;
                }
                try {
                    // Going through toString accepts either a float or an integer animated value
                    // and truncates, so 7.9 shows as 7; a parse failure leaves the previous text.
                    int value = (int) (Double.parseDouble(animation.getAnimatedValue().toString()));
                    appCountText.setText(value + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tipText.setText(R.string.power_scaning);
    }

    /**
     * 扫描完成后的动画，扫描区域淡出，计数区域向下移出
     */
    private void showScanOver() {
        if (powerView != null) {
            powerView.cancelAnimation();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (spreadView != null) {
            spreadView.setVisibility(View.GONE);
        }
        if (tipText != null) {
            tipText.setText(R.string.power_scan_over);
        }
        if (scanAnimView != null) {
            // Any earlier fade is cancelled so that two runs do not fight over the alpha.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(scanAnimView, "alpha", 1.0f, 0.0f);
            alphaAnimator.setDuration(200);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isAdded()) {
                        return;
                    }
                    if (overView == null) {
                        return;
                    }
                    // The over clip only starts once the fade has fully ended, and the view is
                    // made visible on the clip's first frame so it never shows before playing.
                    overView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (overView != null && isAdded()) {
                                overView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isAdded()) {
                                return;
                            }
                            // On the scan path, the end of the over clip is the only trigger for
                            // the result page.
                            showScanResult();
                        }
                    });
                    overView.playAnimation();
                }
            });
            alphaAnimator.start();
        }
        if (countLayout != null) {
            if (translateAnimator != null) {
                translateAnimator.cancel();
            }
            // Moving by the layout's own height plus 70 dp pushes it fully below its start; if the
            // layout has not been measured, getHeight is 0 and only the 70 dp offset applies.
            int height = countLayout.getHeight() + DensityUtil.dp2px(70.0f);
            translateAnimator = ObjectAnimator.ofFloat(countLayout, "translationY", 0.0f, height);
            translateAnimator.setDuration(200);
            translateAnimator.setInterpolator(new AccelerateInterpolator());
            translateAnimator.start();
        }
    }

    /**
     * 添加扫描结果页面，并让结果区域从屏幕底部向上展开
     */
    public void showScanResult() {
        // Returns early when detached or without a container, so no transaction is committed for a
        // fragment that is gone.
        if (!isAdded() || resultContainer == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment coolOverFragment = fm.findFragmentByTag(CoolOverFragmentTag);
        FragmentTransaction transaction = fm.beginTransaction();
        // Removing any fragment under the shared tag in the same transaction keeps a single result
        // page in the container.
        if (coolOverFragment != null) {
            transaction.remove(coolOverFragment);
        }
        // commitAllowingStateLoss lets this run from an animation callback even after state was
        // saved, but the change is lost if the activity is recreated.
        transaction.add(R.id.ll_scanning_result, PowerScanResultFragment
                .newInstance(), CoolOverFragmentTag)
                .commitAllowingStateLoss();
        // This is a local animator, not the field, so onDestroy does not cancel it; it slides the
        // container from one screen height below its place up to its place over 600 ms.
        final ObjectAnimator translateAnimator = ObjectAnimator
                .ofFloat(resultContainer, "translationY", ScreenUtil.getScreenHeight(getActivity()), 0.0f);
        translateAnimator.setDuration(600);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (resultContainer != null) {
                    // Made visible only when the slide begins, so the container is never seen at
                    // its resting place before it moves.
                    resultContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (!isPageDestroyed()) {
                    applyGreenTheme();
                }
            }
        });
        try {
            translateAnimator.start();
        } catch (Throwable e) {
            // If starting the animator throws, the container is put straight at its final
            // position.
            resultContainer.setTranslationY(0.0f);
        }
       
    }

    /**
     * 无需节能时，直接显示节能完成页面
     */
    public void showSaveOverFragment() {
        // Same guard and tag handling as showScanResult, but with no animation: the finished page
        // appears at once and the green theme is applied immediately.
        if (!isAdded() || resultContainer == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment coolOverFragment = fm.findFragmentByTag(CoolOverFragmentTag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (coolOverFragment != null) {
            transaction.remove(coolOverFragment);
        }
        //记录下当前节能完成时间
        AppSettings.recordCleanPowerFinishTime();
        transaction.add(R.id.ll_scanning_result, PowerSaveOverFragment
                .newInstance(0L), CoolOverFragmentTag)
                .commitAllowingStateLoss();
        applyGreenTheme();
        resultContainer.setVisibility(View.VISIBLE);
    }

    //变成绿色主题
    private void applyGreenTheme() {
        // Without the title bar, neither the bar nor the status bar changes.
        if (titleBar == null) {
            return;
        }
        titleBar.setTitleMode(0);
        titleBar.setBackgroundResource(R.color.clean_bg_green);
        // The status bar colour changes only on API 23 and above, and only while an activity with
        // a window is attached.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (getActivity() == null || getActivity().getWindow() == null) {
                return;
            }
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.clean_bg_green));
        }
    }

}
