/*
 * Plays a four-second Lottie speed-up animation that rolls a score up to 100, then slides the
 * score panel away and opens DeepCleanActivity in place of the host activity. The starting score
 * comes from SpeedupScoreManager.getSpeedScore and is read before requestScan can refresh the
 * manager's check time. The Lottie update listener maps animation progress to score and tip text,
 * the end listener starts the slide, and the slide's own end listener calls openDeepClean.
 * scoreFull is set at the start and later decides whether an ad is loaded.
 */
package com.zenretec.ui.home.speed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.deepclean.DeepCleanActivity;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;

/**
 * 加速fragment
 */

public class SpeedupFragment extends BaseFragment {

    private RelativeLayout rootView;
    private NumberRollTextView scoreText;
    private TextView tipText;
    private LottieAnimationView animView;
    private View scoreLayout;//分数布局
    private ObjectAnimator slideAnimator;
    private boolean scoreFull;//加速前是否为满分。

    public static SpeedupFragment newInstance() {
        SpeedupFragment fragment = new SpeedupFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_speedup, container, false);
        initViews(convertView);
        startScoreAnimation();
        return convertView;
    }

    private void initViews(View convertView) {

        if (convertView == null)
            return;

        rootView = (RelativeLayout) convertView.findViewById(R.id.rl_rootview);
        scoreText = (NumberRollTextView) convertView.findViewById(R.id.tv_score);
        tipText = (TextView) convertView.findViewById(R.id.tv_speedup_tip);
        animView = (LottieAnimationView) convertView.findViewById(R.id.lottie_anim_view);
        scoreLayout = convertView.findViewById(R.id.layout_score);
    }


    private void startScoreAnimation() {

        // Read before requestScan: getSpeedScore only measures memory when the last check is over
        // a minute old, and requestScan may reset that time to now, so this order keeps a real
        // reading for the animation.
        final int targetScore = SpeedupScoreManager.getInstance().getSpeedScore();
        scoreFull = targetScore >= 100;
        SpeedupScoreManager.getInstance().requestScan();
        animView.addAnimatorUpdateListener(animation -> {
            if (isFragmentDestroyed() || !isAdded() || animation == null || animation.getAnimatedValue() == null || scoreText == null || scoreLayout == null || tipText == null) {
                return;
            }
            double progress = 0;
            try {
                // If the value cannot be parsed, progress stays 0 and the frame is treated as time
                // 0, which hides the score panel.
                progress = Double.parseDouble(animation.getAnimatedValue().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int time = (int) (progress * 4000);//当前动画已执行了多少ms,总时长为4s
            // Before 600 ms the start score is shown unchanged, first hidden and then under the
            // cleaning tip; from 2 s on it is pinned at 100.
            int displayScore = targetScore;
            if (time < 400) {//不到400ms，隐藏分数布局

                scoreLayout.setVisibility(View.GONE);

            } else if (time < 600) {//400-600ms，显示“正在加速...”
                scoreLayout.setVisibility(View.VISIBLE);

                tipText.setText(getString(R.string.speedup_cleaning));
            } else if (time < 2000) {//600ms-2s，分数开始增加
                // Progress here runs from 0.15 to 0.5, so the factor runs from 0.3 to 1 and the
                // score reaches 100 at 2 s; e.g. a start of 80 at 1000 ms (progress 0.25) gives 80
                // + 20 * 0.5 = 90, and a start of 100 stays 100.
                displayScore = (int) (displayScore + (100 - displayScore) * (progress * 2));//计算2倍当前进度对应的分数

            } else if (time < 4000) {//2-4s，显示文字由“正在加速...”切换到清理成功。
                tipText.setText(getString(R.string.speedup_clean_over));
                displayScore = 100;
            } else {
                displayScore = 100;
            }

            scoreText.setText(String.valueOf(displayScore));

        });
        animView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideOutScoreLayout();
                // Stored as soon as slideOutScoreLayout returns, which can be before the
                // deep-clean screen opens, since that waits for the 200 ms slide to end.
                AppSettings.setSpeedUpFinishTime(System.currentTimeMillis());

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animView.playAnimation();
    }


    private void slideOutScoreLayout() {
        // Does nothing if the host activity is gone or the fragment is detached, so no deep-clean
        // screen is opened from a stale fragment.
        if (ActivityUtils.isActivityInvalid(getActivity()) || !isAdded()) {
            return;
        }
        // With no visible panel there is nothing to slide, so the deep-clean screen opens at once.
        if (scoreLayout == null || scoreLayout.getVisibility() != View.VISIBLE) {
            openDeepClean();
            return;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        // Unspecified specs give the panel's natural height; the slide travels that height plus
        // 100 dp, so the panel moves wholly below where it started.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        scoreLayout.measure(widthSpec, heightSpec);
        float targetValue = scoreLayout.getMeasuredHeight() + DensityUtil.dp2px(100.0F);
        slideAnimator = ObjectAnimator.ofFloat(scoreLayout, "translationY", new float[]{0, targetValue});
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.setDuration(200);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                openDeepClean();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.start();
    }

    /**
     * 根据评分更改背景色；
     */
    private void updateBackground(int score) {
        if (rootView == null) {
            return;
        }
        // The bounds are inclusive: 79 and below is red, 80 to 89 orange, 90 to 99 blue, and 100
        // or more green.
        if (score <= 79) {//第一梯队
            rootView.setBackgroundColor(getResources().getColor(R.color.color_speedup_red));
        } else if (score <= 89) {//第二梯队
            rootView.setBackgroundColor(getResources().getColor(R.color.color_speedup_orange));
        } else if (score <= 99) {//第三梯队
            rootView.setBackgroundColor(getResources().getColor(R.color.color_speedup_blue));
        } else {//第四梯队
            rootView.setBackgroundColor(getResources().getColor(R.color.color_speedup_green));
        }
    }

    public void openDeepClean() {
        if (!isAdded() || isFragmentDestroyed()) {
            return;
        }

        // The ad is requested only when the start score was below 100, which happens only when a
        // fresh reading found memory use above 60 percent.
        if (!scoreFull) {
            AdManager2.getInstance().loadAd("speedUp");
        }

        Intent intent = new Intent(getActivity(), DeepCleanActivity.class);
        // This is a new read: when requestScan has just set the check time, this call falls within
        // a minute of it and returns 100 without measuring.
        intent.putExtra("score", SpeedupScoreManager.getInstance().getSpeedScore());
        //隐藏进度
        intent.putExtra("key_hide_progress", true);
        startActivity(intent);

        // Zero transitions around finish let the deep-clean screen replace this one with no
        // visible animation either when it opens or when this activity closes.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further frames from reaching the update listener once the fragment is gone.
        if (animView != null) {
            animView.cancelAnimation();
        }
    }
}
