/*
 * Runs the CPU cooling screen. It reads the requested temperature drop from its arguments, and
 * refreshTemperature then chooses between an animated run and showing the result at once. The
 * animated run is a chain: two 2-second accelerating rotations of the scan and circle icons, while
 * the temperature text rolls down over the same 2 seconds. When the scan rotation ends,
 * mainAnimSet starts. When mainAnimSet ends, the score layout slides away and a Lottie animation
 * plays. When the Lottie animation ends, the result panel slides up through showResultPanel(true).
 * If cooling is not due, the result panel is added at once without the slide.
 */
package com.zenretec.ui.cpucool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.widget.DescendView;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.ui.widget.SpreadView;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ScreenUtil;

/**
 * CPU降温主页面
 */
public class CpuCoolFragment extends BaseFragment {
    private ImageView scanIcon;
    private ImageView cycleIcon;
    private NumberRollTextView tempText;
    private TextView tipText;
    private RelativeLayout coolLayout;
    private RelativeLayout coolingLayout;
    private DescendView descendView;
    private SpreadView spreadView;
    private LinearLayout coolOverLayout;
    /**
     * Tag used to find and replace the single CpuCoolOverFragment child placed in ll_cool_over.
     */
    private static final String COOL_OVER_TAG = "cool_over_fragment";
    /**
     * Built in playFanAnimations and started only from the scan rotation's end listener.
     */
    private AnimatorSet mainAnimSet;
    private LottieAnimationView lottieView;
    /**
     * Kept so that a new hide animation can cancel one that is still running.
     */
    private ObjectAnimator scoreAnimator;
    /**
     * Drop taken from the arguments; refreshTemperature uses it once and then resets it to 0.
     */
    private float cutDownTemp = 0.0f;
    public static final String KEY_CUT_DOWN_TEMP = "key_cut_down_temp";
    private LinearLayout scoreLayout;
    private TitleBar titleBar;

    /**
     * The drop is stored in the arguments Bundle, so it survives fragment recreation.
     */
    public static CpuCoolFragment newInstance(float cutDownTemp) {
        CpuCoolFragment fragment = new CpuCoolFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat(KEY_CUT_DOWN_TEMP, cutDownTemp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_cool, container, false);
        bindViews(view);
        // Must run after bindViews and before refreshTemperature, which reads both the views and
        // cutDownTemp.
        loadArguments();
        refreshTemperature();
        return view;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cutDownTemp = bundle.getFloat(KEY_CUT_DOWN_TEMP, 0f);
        }
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        coolLayout = (RelativeLayout) view.findViewById(R.id.rl_cool_layout);
        scanIcon = (ImageView) view.findViewById(R.id.iv_scan);
        cycleIcon = (ImageView) view.findViewById(R.id.iv_yuanquan);
        tempText = (NumberRollTextView) view.findViewById(R.id.tv_cpu_temp);
        coolingLayout = (RelativeLayout) view.findViewById(R.id.rl_cooling);
        descendView = (DescendView) view.findViewById(R.id.descendview);
        spreadView = (SpreadView) view.findViewById(R.id.spread_view);
        coolOverLayout = (LinearLayout) view.findViewById(R.id.ll_cool_over);
        tipText = (TextView) view.findViewById(R.id.tv_cool_tip);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottie_anim_view);
        titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        scoreLayout = (LinearLayout) view.findViewById(R.id.layout_score);
    }

    private void refreshTemperature() {
        float currentTemp = CpuCooler.getInstance().getTemp();
        float dropTemp;
        // 0 means no drop was supplied, so CpuCooler picks a random one. For example, an argument
        // of 3.5 rolls the text from the current temperature down to 3.5 below it, and the result
        // panel later shows 3.5.
        if (cutDownTemp == 0f) {
            dropTemp = CpuCooler.getInstance().randomRate();
        } else {
            dropTemp = cutDownTemp;
        }
        cutDownTemp = 0f;
        // Needs both conditions; with either missing, the panel is shown without animation, still
        // carrying dropTemp.
        if (CpuCooler.getInstance().isCoolDue() && currentTemp > 0) {
            // Float-to-string concatenation gives the initial text; during the roll it is replaced
            // by one-decimal values.
            tempText.setText(CpuCooler.getInstance().getTemp() + "");
            coolLayout.setVisibility(View.VISIBLE);
            // playFanAnimations must come before startScanRotation so that mainAnimSet exists when
            // the scan rotation ends; the end listener returns early if it is still null.
            playFanAnimations(dropTemp);
            startScanRotation();
            // Rolls from the current temperature to current minus drop over 2000 ms, the same
            // length as the icon rotations.
            tempText.rollNumber(CpuCooler.getInstance().getTemp(), CpuCooler.getInstance().getTemp() - dropTemp,
                    2000L, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Update callbacks can arrive after the fragment is detached; those
                            // are dropped.
                            if (!isAdded() || valueAnimator == null || tempText == null) {
                                return;
                            }
                            try {
                                // The animated value is parsed through its string form and
                                // formatted to one decimal; a parse failure is only printed,
                                // leaving the previous text.
                                tempText.setText(String.format("%.1f",
                                        Double.parseDouble(valueAnimator.getAnimatedValue().toString())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            tipText.setText(R.string.cool_cleaning);
        } else {
            coolLayout.setVisibility(View.GONE);
            showResultPanel(false, dropTemp);
        }
    }

    /**
     * 播放降温动画
     */
    private void playFanAnimations(final float temp) {
        // rotate the scan
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scanIcon, "rotation", 0, 360);
        objectAnimator.setDuration(200L);
        objectAnimator.setRepeatCount(0);

        // make the cooling gone
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(coolingLayout, "alpha", 1, 0);
        alphaAnimator.setDuration(400L);

        // rotate the cycleicon
        final ObjectAnimator cycleObjectAnimator = ObjectAnimator.ofFloat(cycleIcon, "rotation", 0, 360);
        cycleObjectAnimator.setDuration(200L);
        cycleObjectAnimator.setRepeatCount(0);

        mainAnimSet = new AnimatorSet();
        mainAnimSet.playTogether(objectAnimator, alphaAnimator, cycleObjectAnimator);
        // setDuration on an AnimatorSet is applied to every child, so all three animations, the
        // fade included, run for 200 ms together.
        mainAnimSet.setDuration(200L);
        mainAnimSet.setStartDelay(0);
        mainAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The set can end after the page is gone; nothing is touched in that case.
                if (!isAdded() || isPageDestroyed() || isDetached()) {
                    return;
                }
                hideScoreLayout();
                if (lottieView != null) {
                    lottieView.playAnimation();
                    lottieView.setVisibility(View.VISIBLE);
                }
                descendView.setVisibility(View.GONE);
                tipText.setText(R.string.cool_clean_over);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Lottie start hides the cooling layout; Lottie end slides in the result panel with the
        // drop captured in temp.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (!isAdded()) {
                    return;
                }
                coolingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isAdded()) {
                    return;
                }
                showResultPanel(true, temp);
            }
        });
    }

    private void startScanRotation() {
        // A rotation starts only if the icon has no animation attached, so a second call does not
        // restart it. fillAfter keeps the final 1080-degree pose, which is three full turns.
        if (scanIcon != null && scanIcon.getAnimation() == null) {
            RotateAnimation ra = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5F, Animation
                    .RELATIVE_TO_SELF, 0.5F);
            ra.setInterpolator(new AccelerateInterpolator());
            ra.setDuration(2000L);
            ra.setRepeatCount(0);
            ra.setFillAfter(true);
            ra.setStartOffset(0L);
            ra.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The scan rotation's end is what moves the chain on; the circle rotation
                    // below has no listener and only runs alongside it.
                    if (!isAdded() || mainAnimSet == null) {
                        return;
                    }
                    mainAnimSet.start();
                    spreadView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            scanIcon.startAnimation(ra);
        }
        if (cycleIcon != null && cycleIcon.getAnimation() == null) {
            RotateAnimation ra = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5F, Animation
                    .RELATIVE_TO_SELF, 0.5F);
            ra.setInterpolator(new AccelerateInterpolator());
            ra.setDuration(2000L);
            ra.setRepeatCount(0);
            ra.setFillAfter(true);
            ra.setStartOffset(0L);
            cycleIcon.startAnimation(ra);
        }
    }

    /**
     * 将 layout_score 向下移出的动画
     */
    private void hideScoreLayout() {
        // Nothing to hide when the layout is absent or not visible.
        if (scoreLayout == null || scoreLayout.getVisibility() != View.VISIBLE){
            return;
        }
        if (scoreAnimator != null){
            scoreAnimator.cancel();
        }
        // Measuring with UNSPECIFIED specs gives the layout's natural height even before layout.
        // The slide distance is 100 dp plus that height; for example, with 3x density and a 300 px
        // tall layout it is 300 + 300 = 600 px.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        scoreLayout.measure(w, h);
        float transAmount = DensityUtil.dp2px(100f) + scoreLayout.getMeasuredHeight();
        scoreAnimator = ObjectAnimator.ofFloat(scoreLayout, "translationY", 0, transAmount);
        scoreAnimator.setInterpolator(new AccelerateInterpolator());
        scoreAnimator.setDuration(200L);
        scoreAnimator.start();
    }

    /**
     * playAnim is true only from the Lottie end listener; refreshTemperature passes false when
     * cooling is not due.
     */
    public void showResultPanel(boolean playAnim, float temp) {
        if (!isAdded() || coolOverLayout == null) {
            return;
        }
        if (playAnim) {
            AdManager2.getInstance().loadAd("coolClean");
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(COOL_OVER_TAG);
        FragmentTransaction transaction = fm.beginTransaction();
        // Removing any previous result fragment in the same transaction as the add keeps at most
        // one fragment under COOL_OVER_TAG.
        if (fragment != null) {
            transaction.remove(fragment);
        }
        if (playAnim) {
            AppSettings.recordCleanCpuFinishTime();
        }
        // The 600 ms padding given to the result fragment equals the 600 ms slide below.
        transaction.add(R.id.ll_cool_over, CpuCoolOverFragment.newInstance(temp, 600L), COOL_OVER_TAG).commitAllowingStateLoss();
        // The unanimated path applies the cleaned theme and shows the panel immediately.
        if (!playAnim) {
            //do not play slide animation
            applyCleanedTheme();
            coolOverLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Slides the panel from one screen height below its place up to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coolOverLayout, "translationY", ScreenUtil
                        .getScreenHeight(getActivity()),
                0);
        objectAnimator.setDuration(600L);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || coolOverLayout == null) {
                    return;
                }
                coolOverLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || isPageDestroyed()) {
                    return;
                }
                applyCleanedTheme();
            }
        });
        // If start throws, the panel is shown in place without sliding; the cleaned theme is not
        // applied on that path.
        try {
            objectAnimator.start();
        } catch (Throwable e) {
            coolOverLayout.setVisibility(View.VISIBLE);
            coolOverLayout.setTranslationY(0);
        }
    }

    /**
     * Switches the page to the finished look: a translucent status bar, title mode 0 and a green
     * title background.
     */
    private void applyCleanedTheme() {
        if (getActivity() != null) {
            StatusBarUtils.setTranslucentStatusBar(getActivity(), true);
        }
        if (titleBar != null) {
            titleBar.setTitleMode(0);
            titleBar.setBackgroundResource(R.color.clean_bg_green);
            // Setting the status bar colour directly is done only on API 23 and above, and only
            // when the window is available.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && getActivity() != null && getActivity().getWindow() != null) {
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color
                        .clean_bg_green));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // descendView follows the fragment lifecycle: resumed, paused and released together with
        // it.
        if (descendView != null) {
            descendView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (descendView != null) {
            descendView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (descendView != null) {
            descendView.release();
        }
    }
}
