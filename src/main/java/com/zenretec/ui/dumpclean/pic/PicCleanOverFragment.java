/*
 * Shows the end screen of a picture clean: it fills two result texts from the size passed in,
 * embeds a PicCleanOverFragment2 as a child in the content area, then runs a staged entrance
 * animation. onViewReady looks the views up into fields, binds the text, then starts the
 * animation, and the animation methods read those fields, so the lookup has to come first.
 * startEntranceAnimation hides the sun, the texts and the content, startSunAnimation plays the sun
 * and text effects, and when it ends startContentAnimation fades out the cover layout and slides
 * the content in. When that sequence ends, or at once on devices before Honeycomb, the host
 * activity's title is refreshed if the activity implements UpdateTitleCallback.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.ScreenUtil;

public class PicCleanOverFragment extends BaseFragment {
    private static final String TAG = "PicCleanOverFragment";
    /**
     * Size passed in through newInstance; bindResultText shows a fixed message for -1 and for 0,
     * and formats any other value as a cleaned amount.
     */
    private Long cleanSize;
    /**
     * Cover layout that is shown while the sun animation plays and set to GONE once its fade ends.
     */
    private View showLayout;
    /**
     * Area that holds the child result fragment; it starts shifted down by the screen height and
     * is moved by the slide animation.
     */
    private View contentLayout;
    private ImageView sun;
    private ImageView sunCenter;
    private TextView cleanSuccessSize;
    private TextView historyCleanSize;
    private ImageView highLight;

    /**
     * Stores the size under "param1", the key that onCreate reads back, so the value comes back
     * from the arguments bundle when the fragment is recreated.
     */
    public static PicCleanOverFragment newInstance(Long cleanSize) {
        PicCleanOverFragment fragment = new PicCleanOverFragment();
        Bundle args = new Bundle();
        args.putLong("param1", cleanSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cleanSize = getArguments().getLong("param1");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startSunAnimation() {
        AnimatorSet allAnimatorSet = new AnimatorSet();
        Animator sunRotationAnimator = AnimatorInflater.loadAnimator(AppActivityTracker.getContext(), R.animator.anim_clean_complete);
        Animator sunCenterScaleAnimator = AnimatorInflater.loadAnimator(AppActivityTracker.getContext(), R.animator.anim_clean_complete_scale);
        Animator textAlphaAnimator = AnimatorInflater.loadAnimator(AppActivityTracker.getContext(), R.animator.anim_clean_complete_alpha);
        Animator textAlphaAnimator2 = AnimatorInflater.loadAnimator(AppActivityTracker.getContext(), R.animator.anim_clean_complete_alpha);
        Animator lightTextTranslation = AnimatorInflater.loadAnimator(AppActivityTracker.getContext(), R.animator.high_light_translate);
        // Setting these three durations here overrides whatever the animator resources give them;
        // the rotation and the highlight keep their timing from the resources.
        sunCenterScaleAnimator.setDuration(500);
        textAlphaAnimator.setDuration(500);
        textAlphaAnimator2.setDuration(500);
        sunRotationAnimator.setTarget(sun);
        sunCenterScaleAnimator.setTarget(sunCenter);
        textAlphaAnimator.setTarget(cleanSuccessSize);
        textAlphaAnimator2.setTarget(historyCleanSize);
        lightTextTranslation.setTarget(highLight);
        // The sun rotation and the centre scale start together, and once the rotation ends, both
        // text fades and the highlight translation start together.
        allAnimatorSet.play(sunRotationAnimator).with(sunCenterScaleAnimator);
        allAnimatorSet.play(sunRotationAnimator).before(textAlphaAnimator);
        allAnimatorSet.play(textAlphaAnimator).with(textAlphaAnimator2);
        allAnimatorSet.play(textAlphaAnimator).with(lightTextTranslation);
        allAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The highlight is made visible only when the set starts, not when the layout is
                // inflated.
                highLight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the second stage, so the content only starts to move after every animator
                // in this set has finished.
                startContentAnimation();
            }
        });
        allAnimatorSet.setStartDelay(100);
        allAnimatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startContentAnimation() {
        AnimatorSet contentAlphaAnimator = new AnimatorSet();
        // Fades the cover from its current alpha to 0 over 400 ms.
        Animator maskAlphaAnimator = ObjectAnimator.ofFloat(showLayout, "alpha", 0);
        Animator contentTranslationAnimator = AnimatorInflater.loadAnimator(AppActivityTracker.getContext(), R.animator.from_buttom_to_top);

        maskAlphaAnimator.setDuration(400);
        contentTranslationAnimator.setDuration(200);

        contentTranslationAnimator.setTarget(contentLayout);


        maskAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is switched only after the fade, so the cover stays drawn while it
                // fades; GONE then frees its space for the content.
                showLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });

        // The content slide starts only after the cover fade ends: a 50 ms start delay, then a 400
        // ms fade, then a 200 ms slide.
        contentAlphaAnimator.play(contentTranslationAnimator).after(maskAlphaAnimator);

        contentAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs at the very end of the sequence; the instanceof check skips activities that
                // don't implement the callback.
                if (getActivity() instanceof UpdateTitleCallback) {
                    ((UpdateTitleCallback) getActivity()).updateTitle();
                }
            }
        });

        contentAlphaAnimator.setStartDelay(50);
        contentAlphaAnimator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the view lookups happen later, in
        // onViewReady.
        View view = inflater.inflate(R.layout.activity_clean_finish2, container, false);
        return view;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        View view = getView();

        // With no view there is nothing to bind or animate, so both steps are skipped.
        if (view == null) {
            return;
        }

        sun = (ImageView) view.findViewById(R.id.iv_sun);
        sunCenter = (ImageView) view.findViewById(R.id.iv_sun_center);
        highLight = (ImageView) view.findViewById(R.id.iv_high_light);
        cleanSuccessSize = (TextView) view.findViewById(R.id.tv_clean_success_size);
        historyCleanSize = (TextView) view.findViewById(R.id.tv_history_clean_size);
        contentLayout = view.findViewById(R.id.ll_content);
        showLayout = view.findViewById(R.id.rl_show);
        // The text is bound before the animation starts, so the texts that fade in already hold
        // their final content.
        bindResultText();
        startEntranceAnimation();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startEntranceAnimation() {
        // On Honeycomb and later the views start hidden and are animated in; on older versions the
        // end state is shown directly and the title is updated at once.
        if (ApkInstaller.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            int screenHeight = ScreenUtil.getScreenHeight(getActivity());
            sunCenter.setAlpha(0F);
            sun.setAlpha(0F);
            cleanSuccessSize.setAlpha(0F);
            historyCleanSize.setAlpha(0F);
            // Shifting the content down by the full screen height puts it below the visible screen
            // before the slide animation runs.
            contentLayout.setTranslationY(screenHeight);
            try {
                startSunAnimation();
            } catch (Exception e) {
                sunCenter.setAlpha(1F);
                sun.setAlpha(1F);
                cleanSuccessSize.setAlpha(1F);
                historyCleanSize.setAlpha(1F);
                contentLayout.setTranslationY(0F);
            }
        } else {
            showLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            if (getActivity() instanceof UpdateTitleCallback) {
                ((UpdateTitleCallback) getActivity()).updateTitle();
            }
        }
    }

    private void bindResultText() {
        // Both -1 and 0 get a fixed message at 22 sp; any other size is formatted and passed
        // through buildHighlightText.
        if (cleanSize == -1L) {
            //未发现垃圾
            cleanSuccessSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cleanSuccessSize.setText(getString(R.string.no_found_junk));
        } else if (cleanSize == 0L) {
            //设备干净到不需要清理
            String content = getString(R.string.so_beautiful);
            cleanSuccessSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cleanSuccessSize.setText(content);
        } else {
            //清理成功多少
            String cleanSuccessContent = getString(R.string.clean_success_size, SizeFormatter.formatSize(CleanSettings.getLastCleanSize(getActivity(), cleanSize)));
            cleanSuccessSize.setText(AnimationHelper.buildHighlightText(cleanSuccessContent));
        }
        // The history line is filled in every case, including -1 and 0, with today's and total
        // figures that CleanSettings derives from cleanSize.
        String todayCleanSizeString = SizeFormatter.formatSize(CleanSettings.getTempCleanSize(getActivity(), cleanSize));
        String totalCleanSizeString = SizeFormatter.formatSize(CleanSettings.getTotalCleanSize(getActivity(), cleanSize));
        String historyContent = getString(R.string.today_clean_total_clean, todayCleanSizeString, totalCleanSizeString);

        historyCleanSize.setText(historyContent);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing any child already added under the same tag keeps ll_content to a single result
        // fragment if this binding runs again.
        Fragment oldFragment = fragmentManager.findFragmentByTag(TAG);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // where a plain commit would throw; the change may then be lost when state is restored.
        transaction.add(R.id.ll_content, PicCleanOverFragment2.newInstance(cleanSize), TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Implemented by the host activity so that its title is refreshed once the end screen is fully
     * shown.
     */
    public interface UpdateTitleCallback {
        void updateTitle();
    }

}
