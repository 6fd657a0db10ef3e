/*
 * Shows the cleaning animation for a selected amount of space. The size passed to newInstance
 * travels through the arguments bundle to onCreate and is split into a number and a unit in
 * bindViews. startAnimations then plays a Lottie animation that counts that number down to zero
 * while swapping the background by remaining bytes. When it ends, playEndAnimation slides the size
 * away, fades the first animation out and plays a second one that fades in the cleaned text. An
 * optional listener hears when the first animation starts and the second ends, and onDestroy
 * cancels all animators.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.ui.dumpclean.SizeFormatter;

import java.text.DecimalFormat;

public class CleaningNewFragment extends BaseFragment {

    /**
     * Arguments key under which newInstance stores the size and onCreate reads it back.
     */
    private static final String SELECT_SIZE_KEY = "key_select_size";
    /**
     * Set through setStateListener and may stay null; every callback checks for that.
     */
    private OnCleaningFragmentStateListener stateListener;

    //view
    private ImageView backgroundView;
    private View sizeLayout;
    private LottieAnimationView animView;
    private LottieAnimationView endAnimView;
    private TextView cleanedWordText;
    private TextView sizeText;
    private TextView unitText;

    //param
    private long selectedSize;
    /**
     * selectedSize is the raw size used for the background thresholds. cleanedSize is the number
     * part shown in the counter, in the unit from SizeFormatter, and stays 0 if parsing fails.
     */
    private float cleanedSize;

    //animation
    private ObjectAnimator sizeTranslateAnimator;
    private AnimatorSet fadeAnimatorSet;
    private ObjectAnimator wordFadeAnimator;

    /**
     * Shows at most one decimal and no trailing zero, so 9.375 prints as 9.4 and 3.0 as 3.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("#.#");

    /**
     * Passing the size through arguments lets Android recreate the fragment with the same value.
     * The listener is not kept this way and must be set again.
     */
    public static CleaningNewFragment newInstance(long selectedSize) {
        CleaningNewFragment fragment = new CleaningNewFragment();
        Bundle args = new Bundle();
        args.putLong(SELECT_SIZE_KEY, selectedSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments selectedSize stays 0, so both the counter and the background start
            // from nothing.
            selectedSize = bundle.getLong(SELECT_SIZE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cleaning_new, container, false);
        bindViews(view);
        // Animations start as soon as the view is built, so setStateListener must be called before
        // onCreateView to receive onCleaningAnimStart.
        startAnimations();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every animator the fragment owns, so none keeps changing views after
        // destruction.
        releaseAnimations();
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(View view) {
        backgroundView = (ImageView) view.findViewById(R.id.view_bg);
        sizeLayout = view.findViewById(R.id.rl_size_layout);
        animView = (LottieAnimationView) view.findViewById(R.id.lottie_anim_view);
        endAnimView = (LottieAnimationView) view.findViewById(R.id.lottie_end_view);

        cleanedWordText = (TextView) view.findViewById(R.id.tv_cleaned_word);
        sizeText = (TextView) view.findViewById(R.id.tv_size);
        unitText = (TextView) view.findViewById(R.id.tv_unit);

        // The number is expected at index 0 and the unit at index 1. A null or shorter array
        // leaves the texts unset and cleanedSize at 0.
        String[] size = SizeFormatter.splitSizeParts(selectedSize);

        if (size != null && size.length >= 2) {
            cleanedWordText.setText(getString(R.string.clean_success_size, size[0] + size[1]));
            unitText.setText(size[1]);
            try {
                // If the number part fails to parse, the exception is only printed and the counter
                // shows 0 for the whole animation.
                cleanedSize = Float.parseFloat(size[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void startAnimations() {
        if (animView == null) {
            return;
        }
        // 开始清理动画
        animView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame maps the fraction onto both values, held at or above zero. With
                // cleanedSize 12.5 at fraction 0.25 the counter shows 9.4. With 400 MB selected at
                // fraction 0.5, the background is chosen for 200 MB, the orange tier.
                if (!isAdded() || isFragmentDestroyed()) {
                    return;
                }
                if (valueAnimator != null && sizeText != null) {
                    float fraction = valueAnimator.getAnimatedFraction();
                    float size = Math.max(cleanedSize - cleanedSize * fraction, 0);
                    sizeText.setText(sizeFormat.format(size));
                    updateBackground((long) Math.max(selectedSize - (fraction * selectedSize), 0));
                }
            }
        });
        animView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || isFragmentDestroyed()) {
                    return;
                }
                if (stateListener != null) {
                    stateListener.onCleaningAnimStart();
                }
                // The size layout becomes visible only here; slideOutSizeLayout later does nothing
                // unless this ran.
                if (sizeLayout != null) {
                    sizeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == null || isFragmentDestroyed() || !isAdded()) {
                    return;
                }

                // The end sequence runs only after the first animation finishes while the fragment
                // is still attached.
                playEndAnimation();
            }
        });
        animView.useHardwareAcceleration(true);
        animView.playAnimation();
    }

    private void playEndAnimation() {
        // 清理结束，显示大字动画
        if (sizeText != null) {
            // Sets the final state directly: counter 0 and, since 0 is within the low limit, the
            // clear_gradient_bg background.
            sizeText.setText("0");
            updateBackground(0L);
            slideOutSizeLayout();
        }
        if (animView != null) {
            // 清理动画隐藏
            if (fadeAnimatorSet != null) {
                fadeAnimatorSet.cancel();
            }
            // Any earlier fade is cancelled first so two fades never act on animView at once. The
            // new one takes its alpha from 1 to 0 in 300 ms.
            fadeAnimatorSet = new AnimatorSet();
            ObjectAnimator animShowAnimator = ObjectAnimator.ofFloat(animView, "alpha", 1, 0);
            fadeAnimatorSet.setDuration(300);
            fadeAnimatorSet.setInterpolator(new AccelerateInterpolator());
            fadeAnimatorSet.playTogether(animShowAnimator);
            fadeAnimatorSet.start();
        }

        if (endAnimView != null) {
            endAnimView.addAnimatorListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isAdded() || isFragmentDestroyed()) {
                        return;
                    }
                    // The cleaned text starts fading in at the same moment the end view is made
                    // visible.
                    fadeInCleanedWord();
                    if (endAnimView != null) {
                        endAnimView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isAdded() || isFragmentDestroyed()) {
                        return;
                    }
                    if (stateListener != null) {
                        stateListener.onCleaningAnimEnd();
                        // The background is made transparent only when a listener exists; without
                        // one it keeps its last image.
                        if (backgroundView != null) {
                            backgroundView.setAlpha(0f);
                        }
                    }
                }
            });
            endAnimView.useHardwareAcceleration(true);
            endAnimView.playAnimation();
        }
    }

    private void releaseAnimations() {
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
        if (animView != null) {
            animView.cancelAnimation();
        }
        if (endAnimView != null) {
            endAnimView.cancelAnimation();
        }
        if (sizeTranslateAnimator != null) {
            sizeTranslateAnimator.cancel();
        }
        if (wordFadeAnimator != null) {
            wordFadeAnimator.cancel();
        }
    }

    private void slideOutSizeLayout() {
        // Measures with unspecified specs to get the layout's natural height, then moves it down
        // by that height plus 72dp over 200 ms. For example, if DensityUtil gives 144 px for 72dp,
        // a 100 px layout moves 244 px.
        if (sizeLayout != null && sizeLayout.getVisibility() == View.VISIBLE) {
            if (sizeTranslateAnimator != null) {
                sizeTranslateAnimator.cancel();
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sizeLayout.measure(widthSpec, heightSpec);
            float size = sizeLayout.getMeasuredHeight() + DensityUtil.dp2px(72f);
            sizeTranslateAnimator = ObjectAnimator.ofFloat(sizeLayout, "translationY", 0, size);
            sizeTranslateAnimator.setInterpolator(new AccelerateInterpolator());
            sizeTranslateAnimator.setDuration(200);
            sizeTranslateAnimator.start();
        }
    }

    private void fadeInCleanedWord() {
        if (cleanedWordText == null) {
            return;
        }
        if (wordFadeAnimator != null) {
            wordFadeAnimator.cancel();
        }
        // Fades the cleaned text from 0 to 1 over one second, making it visible only when the fade
        // starts.
        wordFadeAnimator = ObjectAnimator.ofFloat(cleanedWordText, "alpha", 0, 1);
        wordFadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (isFragmentDestroyed() || !isAdded()) {
                    return;
                }
                cleanedWordText.setVisibility(View.VISIBLE);
            }
        });
        wordFadeAnimator.setDuration(1000);
        wordFadeAnimator.start();
    }

    public void updateBackground(long remainSize) {
        // remainSize is compared as bytes against the megabyte limits, multiplied as long values.
        // Up to 30 MB picks clear_gradient_bg, up to 300 MB clear_gradient_orange, and anything
        // above clear_gradient_red. For example, 100 MB, which is 104857600 bytes, picks orange.
        if (backgroundView == null) {
            return;
        }
        // thresholds are in MB
        if (remainSize <= CleanThresholds.LOW_LIMIT * 1024L * 1024L) {
            backgroundView.setImageResource(R.drawable.clear_gradient_bg);
        } else if (remainSize <= CleanThresholds.HIGH_LIMIT * 1024L * 1024L) {
            backgroundView.setImageResource(R.drawable.clear_gradient_orange);
        } else {
            backgroundView.setImageResource(R.drawable.clear_gradient_red);
        }
    }

    /**
     * Replaces any earlier listener; null turns the callbacks off.
     */
    public void setStateListener(OnCleaningFragmentStateListener listener) {
        stateListener = listener;
    }

    /**
     * onCleaningAnimStart fires when the counting animation starts and onCleaningAnimEnd when the
     * end animation finishes. Neither fires once the fragment is detached or destroyed.
     */
    public interface OnCleaningFragmentStateListener {
        void onCleaningAnimStart();

        void onCleaningAnimEnd();
    }
}
