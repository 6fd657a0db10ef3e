/*
 * Plays a timed scan-and-finish sequence on one screen. A Lottie scan animation starts when the
 * view is created. When that animation starts, it sets how long a shield wobble, a 0–100 percent
 * counter and a cycling installed-app label run. When the scan reaches 0.937 of its progress, the
 * shield shrinks and the description slides away, and when that ends the end Lottie animation and
 * a pop-in security text play. Two flags make each progress threshold fire once per run, and a
 * registered callback hears when the end animation passes 0.7 and when it ends.
 */
package com.zenretec.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.ui.widget.SpreadView;
import com.zenretec.util.CollectionUtils;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class VirusCleanFragment extends BaseFragment {

    private View shieldView;
    private TextView progressText;
    private TextView scanAppText;
    private TextView securityText;
    private LottieAnimationView endAnimView;

    private ObjectAnimator shieldRotateAnimator;
    private AnimatorSet progressAnimSet;
    private AnimatorSet securityAnimSet;
    private AnimatorSet hideAnimSet;
    private View descLayout;
    private LottieAnimationView scanAnimView;
    /**
     * Default in milliseconds, used until the scan animation's start overwrites it with the Lottie
     * duration. For example, 3300 gives a 3100 ms progress set and a wobble cycle of 3100 / 3 ≈
     * 1033 ms.
     */
    private long animDuration = 3300L;
    private VirusCleanStateCallback stateCallback;
    private SpreadView spreadView;
    /**
     * Ensures the hide step starts at most once per scan run; it is reset to false whenever the
     * scan animation starts.
     */
    private boolean scanDoneTriggered;
    /**
     * Ensures onDisplayCleanResult is sent at most once per end-animation run; it is reset when
     * that animation starts.
     */
    private boolean endCallbackSent;

    public static VirusCleanFragment newInstance() {
        return new VirusCleanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_virus, container, false);
        initViews(view);
        // Views must be bound before this call, because startScanAnimation returns without playing
        // when scanAnimView is null.
        startScanAnimation();
        return view;
    }

    private void initViews(View view) {
        shieldView = view.findViewById(R.id.img_shield);
        progressText = view.findViewById(R.id.tv_progress);
        scanAppText = view.findViewById(R.id.tv_scan_app);
        securityText = view.findViewById(R.id.tv_security);
        endAnimView = view.findViewById(R.id.lottie_end_view);
        descLayout = view.findViewById(R.id.ll_desc_layout);
        scanAnimView = view.findViewById(R.id.lottie_scan_view);
        spreadView = view.findViewById(R.id.spread_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each animator that may still be running is cancelled so its listeners stop touching
        // views once the fragment is destroyed.
        if (shieldRotateAnimator != null) {
            shieldRotateAnimator.cancel();
        }
        if (progressAnimSet != null) {
            progressAnimSet.cancel();
        }
        if (hideAnimSet != null) {
            hideAnimSet.cancel();
        }
        if (securityAnimSet != null) {
            securityAnimSet.cancel();
        }
        if (endAnimView != null) {
            endAnimView.cancelAnimation();
        }
        if (scanAnimView != null) {
            scanAnimView.cancelAnimation();
        }
    }

    private void startScanAnimation() {
        if (scanAnimView == null) {
            return;
        }
        // 取消上一次的动画，未刷新会使用上一次的结果
        scanAnimView.cancelAnimation();
        // 进度回调
        scanAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!isAdded() || animator == null) {
                    return;
                }
                // The animated value is the Lottie progress from 0 to 1. With 3300 ms, 0.937
                // leaves about 208 ms of scan, so the 199 ms hide set finishes close to the scan's
                // own end.
                if (!scanDoneTriggered && (Float)animator.getAnimatedValue() >= 0.937F) {
                    scanDoneTriggered = true;
                    startHideAnimation();
                }
            }
        });
        // 动画状态监听
        scanAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                scanDoneTriggered = false;
                if (scanAnimView != null) {
                    scanAnimView.setVisibility(View.VISIBLE);
                }
                // The progress and wobble timings are derived from this, so they always match the
                // real scan length rather than the default.
                animDuration = animation.getDuration();

                startProgressAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                if (scanAnimView != null) {
                    scanAnimView.setVisibility(View.GONE);
                }
            }
        });
        // 使用硬件加速
        scanAnimView.useHardwareAcceleration(true);

        scanAnimView.playAnimation();
    }


    @SuppressLint("SetTextI18n")
    private void startProgressAnimation() {
        // 扫描盾牌摇动
        if (shieldRotateAnimator != null) {
            shieldRotateAnimator.cancel();
        }
        // One cycle tilts the shield to 45°, back, to -45° and back. A repeat count of 3 gives
        // four cycles, which is 4/3 of the progress duration, so the wobble is cut short when the
        // counter ends.
        shieldRotateAnimator = ObjectAnimator.ofFloat(shieldView, "rotationY", 0, 45, 0, -45, 0);
        shieldRotateAnimator.setInterpolator(new LinearInterpolator());
        shieldRotateAnimator.setDuration((animDuration - 200) / 3);
        shieldRotateAnimator.setRepeatCount(3);
        shieldRotateAnimator.start();

        if (progressAnimSet != null) {
            progressAnimSet.cancel();
        }
        progressAnimSet = new AnimatorSet();
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(animation -> {
            if (!isAdded() || animation == null) {
                return;
            }
            // 百分比变化
            if (progressText != null) {
                // Shows the animated int value followed by %, for example "42%".
                progressText.setText(animation.getAnimatedValue().toString() + "%");
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }

                // Stops the wobble when the counter reaches 100, before its remaining repeat would
                // play.
                if (shieldRotateAnimator != null) {
                    shieldRotateAnimator.cancel();
                }
            }
        });
        ValueAnimator appChange;

        ConcurrentHashMap<String, InstalledApp> installedAppMap = AppDataCenter.getInstance().getInstalledApps();
        // If no installed apps are known, only the percent counter runs and the app label is left
        // unchanged.
        if (CollectionUtils.isEmpty(installedAppMap) || CollectionUtils.isEmpty(installedAppMap.values())) {
            progressAnimSet.playTogether(progressAnimator);
        } else {
            // 正在扫描的应用变化
            InstalledApp[] installedApps = installedAppMap.values().toArray(new InstalledApp[installedAppMap.values().size()]);
            // The evaluator returns the interval's end value, so the label jumps between apps
            // instead of blending. With three apps, the keyframes sit at fractions 0, 0.5 and 1,
            // so the second app shows over the first half and the third over the second half.
            appChange = ValueAnimator.ofObject((TypeEvaluator<InstalledApp>) (fraction, startValue, endValue) -> endValue, (Object[]) installedApps);
            appChange.addUpdateListener(animation -> {
                if (!isAdded() || animation == null) {
                    return;
                }

                if (scanAppText != null) {
                    InstalledApp app = (InstalledApp) animation.getAnimatedValue();
                    scanAppText.setText(getString(R.string.scaning_content, app.appName));
                }
            });
            progressAnimSet.playTogether(progressAnimator, appChange);
        }

        // Setting the interpolator and duration on the set applies them to every child. The
        // counter and app label therefore share one speed curve, picked at random per run, and
        // both finish 200 ms before the scan length.
        progressAnimSet.setInterpolator(randomInterpolator());
        progressAnimSet.setDuration(animDuration - 200);
        progressAnimSet.start();
    }

    private void startHideAnimation() {
        if (hideAnimSet != null) {
            hideAnimSet.cancel();
        }
        if (spreadView != null) {
            spreadView.setVisibility(View.INVISIBLE);
        }
        hideAnimSet = new AnimatorSet();
        hideAnimSet.setDuration(199);

        // Measuring with UNSPECIFIED specs yields the layout's natural height even when it has not
        // been laid out yet.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        descLayout.measure(w, h);

        // The slide distance is the measured height plus DensityUtil.dp2px(70F), so the
        // description moves past its own height plus a margin.
        float translationY = descLayout.getMeasuredHeight() + DensityUtil.dp2px(70F);
        // 下部分下移消失
        ObjectAnimator descTranslate = ObjectAnimator.ofFloat(descLayout, "translationY", 0, translationY);
        descTranslate.setInterpolator(new AccelerateInterpolator());

        // 盾牌缩小
        ObjectAnimator shieldScaleX = ObjectAnimator.ofFloat(shieldView, "scaleX", 1f, 0f);
        ObjectAnimator shieldScaleY = ObjectAnimator.ofFloat(shieldView, "scaleY", 1f, 0f);

        hideAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                // 开始结束动画
                startEndAnimation();
            }
        });

        hideAnimSet.playTogether(shieldScaleX, shieldScaleY, descTranslate);
        hideAnimSet.start();
    }

    private void startEndAnimation() {
        if (endAnimView == null) {
            return;
        }
        // 取消上一次的动画，未刷新会使用上一次的结果
        endAnimView.cancelAnimation();
        // 进度回调
        endAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!isAdded() || animator == null) {
                    return;
                }

                // If no callback is set yet, the flag stays false, so a callback set later in the
                // same run can still be told once the progress is at or past 0.7.
                if (!endCallbackSent && stateCallback != null && (Float)animator.getAnimatedValue() >= 0.7F) {
                    endCallbackSent = true;
                    stateCallback.onDisplayCleanResult();
                }
            }
        });
        // 动画状态监听
        endAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                endCallbackSent = false;
                if (endAnimView != null) {
                    endAnimView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                if (stateCallback != null) {
                    // Sent each time the end animation ends while the fragment is added, after
                    // which the owner can move on.
                    stateCallback.onCleanOver();
                }
            }
        });
        endAnimView.useHardwareAcceleration(true);
        endAnimView.playAnimation();

        // 安全文字放大
        if (securityAnimSet != null) {
            securityAnimSet.cancel();
        }
        securityAnimSet = new AnimatorSet();

        // All six animators play together. The three 200 ms "in" animators grow and fade the text
        // in from 0 to 200 ms, and the "out" animators wait 1000 ms and then shrink and fade it
        // from 1000 to 1300 ms.
        ObjectAnimator securityScaleXIn = ObjectAnimator.ofFloat(securityText, "scaleX", 0f, 1f);
        ObjectAnimator securityScaleYIn = ObjectAnimator.ofFloat(securityText, "scaleY", 0f, 1f);
        ObjectAnimator securityAlphaIn = ObjectAnimator.ofFloat(securityText, "alpha", 0f, 1f);

        securityScaleXIn.setDuration(200);
        securityScaleYIn.setDuration(200);
        securityAlphaIn.setDuration(200);

        // 安全文字消失
        ObjectAnimator securityScaleXOut = ObjectAnimator.ofFloat(securityText, "scaleX", 1f, 0f);
        ObjectAnimator securityScaleYOut = ObjectAnimator.ofFloat(securityText, "scaleY", 1f, 0f);
        ObjectAnimator securityAlphaOut = ObjectAnimator.ofFloat(securityText, "alpha", 1f, 0f);

        securityScaleXOut.setDuration(300);
        securityScaleYOut.setDuration(300);
        securityAlphaOut.setDuration(300);

        securityScaleXOut.setStartDelay(1000);
        securityScaleYOut.setStartDelay(1000);
        securityAlphaOut.setStartDelay(1000);

        securityAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                if (securityText != null) {
                    // The text becomes visible only when the set starts; its scale and alpha begin
                    // at 0, so it grows in from nothing.
                    securityText.setVisibility(View.VISIBLE);
                }
            }
        });

        securityAnimSet.playTogether(securityAlphaIn, securityScaleXIn, securityScaleYIn, securityAlphaOut, securityScaleXOut, securityScaleYOut);
        securityAnimSet.start();
    }

    /**
     * Picks one of four interpolators with equal chance, so the counter's pacing differs between
     * runs.
     */
    private TimeInterpolator randomInterpolator() {
        int index = new Random().nextInt(4);
        switch (index) {
            case 0:
                return new AccelerateDecelerateInterpolator();
            case 1:
                return new AccelerateInterpolator();
            case 2:
                return new DecelerateInterpolator();
            case 3:
                return new LinearInterpolator();
        }
        // nextInt(4) returns only 0 to 3, so every value is handled by a case; this return exists
        // so the method compiles.
        return new LinearInterpolator();
    }

    /**
     * Both callback events are skipped while this is null, so it should be set before the end
     * animation reaches its thresholds.
     */
    public void setStateCallback(VirusCleanStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public interface VirusCleanStateCallback {

        /**
         * 结束动画播放到 70% 时，展示清理结果数据
         */
        void onDisplayCleanResult();

        /**
         * 结束动画播放完毕
         */
        void onCleanOver();

    }
}
