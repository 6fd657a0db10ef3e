/*
 * Shows the result screen after a junk clean. It reads the cleaned size from its arguments, fills
 * a result line and a today/total history line, and attaches a child info fragment inside the
 * content area. On API 11 and above, the views start transparent and the content starts pushed
 * down by the screen height. A first animator set scales and fades the sun and the texts; when it
 * ends, a second set fades out the show area and slides the content up. After that, or at once on
 * older systems, a host activity that implements UpdateTitleCallback is asked to update its title.
 */
package com.zenretec.ui.dumpclean;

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
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.ScreenUtil;

public class CleanOverFragment2 extends BaseFragment {

    /**
     * Sentinel cleanedSize meaning the scan found nothing; updateResultText gives it its own
     * message, separate from a size of 0.
     */
    public static final int NOTHING_FOUND = -1;

    /**
     * Tag for the child info fragment, so a later updateResultText call can find and remove the
     * earlier copy before adding a new one.
     */
    private static final String GC_INFO_STREAM_TAG = "GCInfoStreamFragment";

    public static final String ARG_PARAM1 = "param1";

    private ImageView sunView;
    private ImageView sunCenterView;
    private ImageView highLightView;
    private TextView successSizeView;
    private TextView historySizeView;
    private View contentView;
    private View showView;
    /**
     * Boxed size read from the arguments in onCreate; it stays null when the fragment was created
     * without arguments.
     */
    private Long cleanedSize;

    /**
     * Stores the size in the arguments Bundle under ARG_PARAM1, so it survives fragment recreation
     * and is read back in onCreate.
     */
    public static CleanOverFragment2 newInstance(Long cleanedSize) {
        CleanOverFragment2 fragment = new CleanOverFragment2();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, cleanedSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cleanedSize = getArguments().getLong(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_clean_finish2, container, false);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);

        // Views are looked up from the fragment root; without a root, nothing is bound and neither
        // the text nor the animation runs.
        View parent = getView();
        if (parent == null) {
            return;
        }

        sunView = (ImageView) parent.findViewById(R.id.iv_sun);
        sunCenterView = (ImageView) parent.findViewById(R.id.iv_sun_center);
        highLightView = (ImageView) parent.findViewById(R.id.iv_high_light);
        successSizeView = (TextView) parent.findViewById(R.id.tv_clean_success_size);
        historySizeView = (TextView) parent.findViewById(R.id.tv_history_clean_size);
        contentView = parent.findViewById(R.id.ll_content);
        showView = parent.findViewById(R.id.rl_show);

        // The text is filled before the animation starts, so the views being faded in already show
        // their final content.
        updateResultText();
        applyEntranceAnimation();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyEntranceAnimation() {
        if (ApkInstaller.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            // Despite its name, this holds the screen height, which is used as the content's
            // starting downward offset so the content begins fully below the visible area.
            int orientation = ScreenUtil.getScreenHeight(getActivity());

            // These transparent values and the offset form the start state that the animation then
            // reveals.
            sunCenterView.setAlpha(0f);
            sunView.setAlpha(0f);
            successSizeView.setAlpha(0f);
            historySizeView.setAlpha(0f);
            contentView.setTranslationY(orientation);

            try {
                playCompleteAnimation();
            } catch (Exception e) {
                // If loading or starting the animators throws, the values set above are restored,
                // so the texts and content are not left transparent or offscreen.
                sunCenterView.setAlpha(1f);
                sunView.setAlpha(1f);
                successSizeView.setAlpha(1f);
                historySizeView.setAlpha(1f);
                contentView.setTranslationY(0f);
            }
        } else {
            //系统版本低于11时不播放动画，直接显示内容
            showView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            if (getActivity() instanceof UpdateTitleCallback) {
                ((UpdateTitleCallback) getActivity()).updateTitle();
            }
        }
    }

    private void updateResultText() {
        // cleanedSize is unboxed for these comparisons. For example, -1 shows no_found_junk at
        // 22sp, 0 shows so_beautiful at 22sp, and 1048576 goes to the formatted, highlighted
        // branch.
        if (cleanedSize == NOTHING_FOUND) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText(getString(R.string.no_found_junk));
        } else if (cleanedSize == 0) {
            String zeroText = getString(R.string.so_beautiful);
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeView.setText(zeroText);
        } else {
            // The displayed figure comes from CleanSettings.getLastCleanSize, not directly from
            // cleanedSize.
            String sizeText = SizeFormatter.formatSize(
                    CleanSettings.getLastCleanSize(getActivity(), cleanedSize));
            String resultText = getString(R.string.clean_success_size, sizeText);
            successSizeView.setText(AnimationHelper.buildHighlightText(resultText));
        }

        // Both history figures are computed from cleanedSize and formatted the same way; the
        // string places today's figure first and the total second.
        String todaySize = SizeFormatter.formatSize(
                CleanSettings.getTempCleanSize(getActivity(), cleanedSize));
        String allSize = SizeFormatter.formatSize(CleanSettings.getTotalCleanSize(getActivity(), cleanedSize));
        String totalSizeText = getString(R.string.today_clean_total_clean, todaySize, allSize);
        historySizeView.setText(totalSizeText);

        // Removing any earlier child under the same tag first keeps repeated calls from stacking
        // several info fragments in ll_content.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment gc = fm.findFragmentByTag(GC_INFO_STREAM_TAG);
        if (gc != null) {
            ft.remove(gc);
        }

        // commitAllowingStateLoss lets the add go through even after the host's state was saved,
        // but the transaction may then be missing after a state restore.
        ft.add(R.id.ll_content,
                        GCCleanOverFragment.newInstance(cleanedSize), GC_INFO_STREAM_TAG)
                .commitAllowingStateLoss();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void playCompleteAnimation() {
        AnimatorSet set = new AnimatorSet();

        Animator sunAnimator = AnimatorInflater.loadAnimator(
                AppActivityTracker.getContext(), R.animator.anim_clean_complete);
        Animator successTextAnimator = AnimatorInflater.loadAnimator(
                AppActivityTracker.getContext(), R.animator.anim_clean_complete_scale);
        Animator successAlphaTextAnimator = AnimatorInflater.loadAnimator(
                AppActivityTracker.getContext(), R.animator.anim_clean_complete_alpha);
        Animator historyTextAnimator = AnimatorInflater.loadAnimator(
                AppActivityTracker.getContext(), R.animator.anim_clean_complete_alpha);
        Animator highLightAnimator = AnimatorInflater.loadAnimator(
                AppActivityTracker.getContext(), R.animator.high_light_translate);

        // These three are forced to 500 ms, overriding any duration set in their resources; the
        // sun and highlight animators keep their resource timing.
        successTextAnimator.setDuration(500);
        successAlphaTextAnimator.setDuration(500);
        historyTextAnimator.setDuration(500);

        sunAnimator.setTarget(sunView);
        // The scale animator targets the sun's centre image, not a text view.
        successTextAnimator.setTarget(sunCenterView);
        successAlphaTextAnimator.setTarget(successSizeView);
        historyTextAnimator.setTarget(historySizeView);
        highLightAnimator.setTarget(highLightView);

        // The resulting order: the sun and its centre animate together, and once the sun animator
        // ends, the success text, the history text and the highlight start together.
        set.play(sunAnimator).with(successTextAnimator);
        set.play(sunAnimator).before(successAlphaTextAnimator);
        set.play(successAlphaTextAnimator).with(historyTextAnimator);
        set.play(successAlphaTextAnimator).with(highLightAnimator);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The highlight is made visible when the set starts, so its translation is seen.
                highLightView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The content reveal is chained to the end of this set, so it only runs if this
                // set was started.
                showContentAnimation();
            }
        });

        set.setStartDelay(100);
        set.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showContentAnimation() {
        AnimatorSet showSet = new AnimatorSet();

        Animator showHideAnimator = ObjectAnimator.ofFloat(showView, "alpha", 0);
        Animator showUpAnimator = AnimatorInflater.loadAnimator(
                AppActivityTracker.getContext(), R.animator.from_buttom_to_top);

        showHideAnimator.setDuration(400);
        showUpAnimator.setDuration(200);
        showUpAnimator.setTarget(contentView);

        showHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        });

        // The slide-up runs only after the 400 ms fade; the content becomes visible in the fade's
        // end listener just before it.
        showSet.play(showUpAnimator).after(showHideAnimator);

        showSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // instanceof is false for a null activity, so a detached fragment skips the
                // callback.
                if (getActivity() instanceof UpdateTitleCallback) {
                    ((UpdateTitleCallback) getActivity()).updateTitle();
                }
            }
        });

        showSet.setStartDelay(50);
        showSet.start();
    }

    /**
     * Implemented by the host activity to refresh its title once the result content is shown, on
     * both the animated and the non-animated path.
     */
    public interface UpdateTitleCallback {
        void updateTitle();
    }
}
