/*
 * Shows the video-cache cleaning screen: a list of cache groups under a collapsible header, with a
 * clean button below and a result panel that slides in when cleaning ends. In onCreate the
 * fragment creates a VideoCleanPresenter and hands it itself. onCreateView builds the views and
 * then calls presenter.onCreateView; the presenter reports back through the view callbacks (scan
 * start, size change, scan over, data change, clean over). A scan that finds a non-empty result
 * shrinks the header and offers the clean button. An empty scan or a finished clean fades the
 * header to green, inserts the result layout and then adds a VideoCleanOverFragment into the
 * info-stream container. Taps on the list are passed straight to the presenter.
 */
package com.zenretec.ui.videoclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.libclean.mode.VideoCacheGroup;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.ScreenUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.animation.ViewAnimationHelper;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;
import com.zenretec.ui.videoclean.presenter.IVideoCleanPresenter;
import com.zenretec.ui.videoclean.presenter.VideoCleanPresenter;
import com.zenretec.util.AppSettings;
import com.zenretec.util.DisplayUtils;

import java.util.List;

/**
 * Plays three roles at once: click handler for the title bar and clean button, view for the
 * presenter, and selection callback for VideoCleanAdapter.
 */
public class VideoCleanFragment extends BaseCleanFragment implements View.OnClickListener, IVideoCleanView, VideoCleanAdapter.VideoSelectedCallback {

    /**
     * Base header height in pixels for animateCleanDone, worked out once when the class loads. For
     * example, 135dp at density 3 gives 405 px.
     */
    private static final int collapseDistance = DensityUtil.dp2px(135f);

    /**
     * Second value passed to the header height animator in animateCleanDone, set to 24.4% of the
     * screen height at class load. For example, 1920 px × 0.244 = 468.48, which truncates to 468.
     */
    private static final int scrollOffset = (int) (ScreenUtil.getScreenHeight() * 0.244f);
    /**
     * Tag under which the result fragment is added to the child fragment manager, so
     * showInfoStream can find and replace an earlier copy.
     */
    private static final String infoStreamTag = "VideoCleanInfoStreamListFragment";
    /**
     * Created in onCreate, so it exists before onCreateView calls presenter.onCreateView and
     * before any click can reach it.
     */
    private IVideoCleanPresenter presenter;

    private View headerView;
    private View maskView;
    private View titleBar;
    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView proposalText;
    private TextView scanProgressText;
    private TextView titleText;
    private View headView;
    private FloatingGroupExpandableListView listView;
    private View scanningItem;
    private CapsuleButton cleanButton;
    private View bottomContainer;
    private View infoStreamContainer;

    private VideoCleanAdapter adapter;
    /**
     * Overlay that runs the repeating scan animation; it is removed in onScanOver, and its null
     * check there gates all of the scan-over handling.
     */
    private View animView;
    /**
     * Host activity, set in onAttach; back and title taps are forwarded to it.
     */
    private OnFragmentInteractionListener listener;

    public VideoCleanFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all state comes from the presenter after the view is created.
     */
    public static VideoCleanFragment newInstance() {
        return new VideoCleanFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        presenter = new VideoCleanPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter and any running button bounce, so neither outlives the fragment.
        presenter.onDestroy();
        if (cleanButton != null) {
            cleanButton.getAnimHelper().cancelAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned root view.
        View rootView = inflater.inflate(R.layout.fragment_video_clean, container, false);

        initTitleBar(rootView);

        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.lv_view_cache);
        // Inflated against listView for correct layout params but not attached, because
        // addHeaderView attaches it as the first list row.
        headerView = inflater.inflate(R.layout.layout_video_clean_header, listView, false);
        // Must run before the presenter starts, because the size and progress callbacks write into
        // the header views found here.
        initHeader(headerView);
        listView.addHeaderView(headerView);
        adapter = new VideoCleanAdapter(this, getActivity());
        // The adapter is wrapped in ExpandableAdapterWrapper before it reaches the floating-group
        // list view; later data goes through adapter.setData.
        listView.setAdapter(new ExpandableAdapterWrapper(adapter));
        adapter.notifyDataSetChanged();

        bottomContainer = rootView.findViewById(R.id.ll_bottom_container);
        cleanButton = (CapsuleButton) rootView.findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        infoStreamContainer = rootView.findViewById(R.id.ll_infostream);

        // Called last so every field the presenter's callbacks touch is already assigned.
        presenter.onCreateView();

        AppSettings.recordVideoCleanUsage();
        return rootView;
    }

    /**
     * Wires up the title and back taps and finds the scan overlay. On KitKat and later it also
     * sizes the status-bar mask and stretches the overlay to cover that strip.
     */
    private void initTitleBar(View rootView) {
        if (rootView == null) {
            return;
        }
        titleBar = rootView.findViewById(R.id.ll_title_bar);
        View rightContainer = rootView.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleText.setText(R.string.video_clean);
        titleText.setOnClickListener(this);

        View backView = rootView.findViewById(R.id.ib_top_back);
        backView.setOnClickListener(this);

        animView = rootView.findViewById(R.id.view_anim);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            maskView = rootView.findViewById(R.id.view_mask);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
            // The mask takes the exact status bar height. Adding the same amount to animView below
            // keeps the scan animation spanning both the mask and the title bar.
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);

            ViewGroup.LayoutParams lp = animView.getLayoutParams();
            lp.height = lp.height + statusBarHeight;
            animView.setLayoutParams(lp);
        }

    }

    /**
     * Finds the header's number, unit, proposal and progress views, and sets the scanning row to
     * show the video icon and label while the scan runs.
     */
    private void initHeader(View headerView) {
        if (headerView == null) {
            return;
        }

        headView = headerView.findViewById(R.id.expandlistview_head);
        sizeText = (SGTextView) headerView.findViewById(R.id.tv_size);
        unitText = (SGTextView) headerView.findViewById(R.id.tv_unit);
        proposalText = (TextView) headerView.findViewById(R.id.tv_proposal_clean);
        scanProgressText = (TextView) headerView.findViewById(R.id.tv_scan_progress);
        scanProgressText.setGravity(Gravity.CENTER);
        scanProgressText.setText(getString(R.string.video_cleaning_tip));

        scanningItem = headerView.findViewById(R.id.rl_scanning_item);

        ImageView scanningIcon = (ImageView) headerView.findViewById(R.id.iv_scanning_icon);
        scanningIcon.setImageResource(R.drawable.icon_header_video);

        TextView scanningName = (TextView) headerView.findViewById(R.id.tv_scanning_name);
        scanningName.setText(getString(R.string.video_cache));

    }

    @Override
    public void onClick(View v) {
        // A clean tap locks the button before asking the presenter to clean. A tap on the back
        // arrow or on the title both go back.
        switch (v.getId()) {
        case R.id.btn_clean:
            if (presenter != null) {
                // The button is disabled and its bounce cancelled first, so a second tap cannot
                // start another clean while one is running.
                cleanButton.setText(getString(R.string.video_cleaning_btn_text));
                cleanButton.setEnabled(false);
                cleanButton.getAnimHelper().cancelAnimation();
                presenter.onCleanStart();
                StatisticSender.recordEvent("videoclean_cleanall");
            }
            break;
        case R.id.ib_top_back:
        case R.id.tv_title:
            if (listener != null) {
                listener.onBackButtonPressed();
            }
            break;
        }
    }

    @Override
    public void onScanStart() {
        // Every presenter callback checks isAdded first, because scan and clean results can arrive
        // after the fragment has been detached.
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && animView != null) {
            ViewAnimationHelper.startRepeatingAnimation(activity, animView);
        }
    }

    /**
     * Splits the running total into a number and a unit for the two header text views, then
     * recolours the header for that size.
     */
    @Override
    public void onTotalSizeChange(long size) {
        if (!isAdded()) {
            return;
        }
        if (sizeText == null) {
            return;
        }
        // Element 0 is the number and element 1 is the unit; both views are written on each call.
        String[] formatSize = SizeFormatter.splitSizeParts(size);
        sizeText.setText(formatSize[0]);
        unitText.setText(formatSize[1]);

        updateScanColor(size);
    }

    @Override
    public void onScanOver(long size, List<VideoCacheGroup> result) {
        if (!isAdded()) {
            return;
        }
        if (animView != null) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
            scanProgressText.setText(getString(R.string.video_clean_over_tip));

            proposalText.setVisibility(View.VISIBLE);
            scanningItem.setVisibility(View.GONE);

            // All three conditions must hold; a positive size with an empty list still takes the
            // empty path.
            if (size > 0 && result != null && result.size() > 0) {
                cleanButton.setText(getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(size)));
                bottomContainer.setVisibility(View.VISIBLE);
                cleanButton.getAnimHelper().playBounce();
                //更新adapter
                adapter.setData(result);
                //同步分组展开状态
                for (int i = 0; i < result.size(); i++)
                    onGroupExpandedChange(i);

                //更新主题颜色
                updateThemeColor(size);
                //缩小显示数字
                collapseHeader();
            } else {
                // The empty path reuses animateCleanDone, so an empty scan ends on the same green
                // result screen as a finished clean.
                StatisticSender.recordEvent("videoclean_finish_empty");
                animateCleanDone(size);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void collapseHeader() {
        if (headView == null || AppActivityTracker.getContext() == null) {
            return;
        }
        scaleDownNumber();
        // The cast requires the expandlistview_head view to be a FrameLayout.
        FrameLayout collapsedLayout = (FrameLayout) headView;
        // The view is measured first so getMeasuredHeight returns a real starting height rather
        // than 0.
        AnimationHelper.measureView(collapsedLayout);
        int fromHeight = collapsedLayout.getMeasuredHeight();
        int toHeight = (int) (fromHeight * 0.6);
        PropertyAnimationUtils.animateHeight(collapsedLayout, fromHeight, toHeight);
    }

    /**
     * Scales the number block to half size on both axes over 800 ms, played together, and reveals
     * the proposal text when the animation ends.
     */
    private void scaleDownNumber() {
        RelativeLayout layout = (RelativeLayout) headView.findViewById(R.id.ll_number);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(layout, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(layout, "scaleY", 1.0f, 0.5f).setDuration(800);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY);
        scaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The lookup is repeated in the end callback because headView may have been
                // cleared while the animation ran.
                if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleDown.start();
    }

    @Override
    public void onDataChange(List<VideoCacheGroup> groupList) {
        if (!isAdded()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        adapter.setData(groupList);
    }

    @Override
    public void onGroupExpandedChange(int position) {
        if (!isAdded()) {
            return;
        }
        if (adapter == null || listView == null) {
            return;
        }
        VideoCacheGroup apkGroup = adapter.getGroup(position);
        // A position with no group leaves the list unchanged.
        if (apkGroup == null) {
            return;
        }
        boolean isExpand = apkGroup.isExpanded;
        if (isExpand && apkGroup.videoCacheChildList != null && apkGroup.videoCacheChildList.size() > 0) {
            listView.expandGroup(position);
        } else {
            listView.collapseGroup(position);
        }
    }

    @Override
    public void onSelectedSizeChange(long size) {
        if (!isAdded()) {
            return;
        }
        if (cleanButton == null) {
            return;
        }
        if (size > 0) {
            cleanButton.setText(getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(size)));
            cleanButton.setEnabled(true);

            // The bounce starts only if none is running, so repeated selection changes don't
            // restart it in mid-play.
            if (!cleanButton.getAnimHelper().isAnimating()) {
                cleanButton.getAnimHelper().playBounce();
            }
        } else {
            cleanButton.setText(getString(R.string.video_clean_btn_text));
            cleanButton.setEnabled(false);

            cleanButton.getAnimHelper().cancelAnimation();
        }

    }

    @Override
    public void onCleanOver(long size) {
        if (!isAdded()) {
            return;
        }
        if (cleanButton == null) {
            return;
        }
        animateCleanDone(size);
    }

    /**
     * Turns the mask, title bar and header green, hides the clean button area, then in parallel
     * fades out the number over 200 ms and animates the header height over 400 ms. When both
     * finish it shows the result layout and clears the list.
     */
    private void animateCleanDone(final long size) {
        if (!isAdded()) {
            return;
        }
        if (headerView == null) {
            return;
        }

        // Recolouring is skipped as a group if any of the three views is missing; headerView is
        // recoloured below regardless.
        if (maskView != null && titleBar != null && headView != null) {
            maskView.setBackgroundResource(R.color.clean_bg_green);
            titleBar.setBackgroundResource(R.color.clean_bg_green);
            headView.setBackgroundResource(R.color.clean_bg_green);
        }

        // The button's bounce is cancelled before its container is hidden, so it doesn't keep
        // running unseen.
        cleanButton.getAnimHelper().cancelAnimation();
        bottomContainer.setVisibility(View.GONE);

        final View numberView = headerView.findViewById(R.id.ll_number);
        headerView.setBackgroundResource(R.color.clean_bg_green);

        //数字消失
        numberView.setVisibility(View.VISIBLE);
        // Made visible first so the fade always runs from fully opaque, even if the number was
        // hidden.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(numberView, "alpha", 1.0f, 0f);
        fadeOut.setDuration(200);

        //折叠head
        int targetHeight = size == 0 ? collapseDistance : (int) (collapseDistance * 0.6);
        // The height depends on whether anything was cleaned. Size 0 uses the full
        // collapseDistance; any other size uses 60% of it, so 405 px becomes 243.
        Animator collapseHead = PropertyAnimationUtils.createHeightAnimator(headerView, targetHeight, scrollOffset);
        collapseHead.setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOut, collapseHead);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment may have been detached during the 400 ms animation, so the result
                // is not built in that case.
                if (!isAdded() || listView == null || adapter == null) {
                    return;
                }
                numberView.setVisibility(View.GONE);
                scanProgressText.setVisibility(View.GONE);
                // The result is inserted before the adapter is emptied, so the header is not left
                // standing alone.
                showCleanOverResult(size);
                adapter.setData(null);
            }
        });
        animatorSet.start();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * 显示清理结果view
     */
    private void showCleanOverResult(final long size) {
        if (!isAdded()) {
            return;
        }
        if (headerView == null) {
            return;
        }
        final FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }

        AdManager2.getInstance().loadAd("videoClean");
        titleText.setText(R.string.find_wonderland);

        LayoutInflater mInflator = LayoutInflater.from(act);
        // This cast and the one below require the header's root to be a ViewGroup; index 0 places
        // the result above the existing header content.
        View cleanOverLayout = mInflator.inflate(R.layout.common_clean_over_result, (ViewGroup) headerView, false);
        VideoCleanOverFragment.bindCleanDesc(cleanOverLayout, size);
        ((ViewGroup) headerView).addView(cleanOverLayout, 0);

        final View viewGroup = cleanOverLayout.findViewById(R.id.rl_clean_over);
        final ImageView done = (ImageView) cleanOverLayout.findViewById(R.id.iv_done);

        // The first pass grows the medal and shrinks it back to nothing using the
        // clean_icon_completemedal2 image. The second pass grows it to full width using
        // clean_icon_completemedal. Each pass swaps the image in its start callback.
        ObjectAnimator inflateAnimationX = ObjectAnimator.ofFloat(done, "scaleX", 0f, 1f, 0f);
        inflateAnimationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                done.setImageResource(R.drawable.clean_icon_completemedal2);
            }
        });

        ObjectAnimator inflateAnimationX2 = ObjectAnimator.ofFloat(done, "scaleX", 0f, 1f);
        inflateAnimationX2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                done.setImageResource(R.drawable.clean_icon_completemedal);
            }
        });
        //打开动画
        AnimatorSet inflateAnim = new AnimatorSet();
        // The two scale passes run one after the other, while the alpha fade runs alongside them.
        inflateAnim.playSequentially(inflateAnimationX, inflateAnimationX2);

        //显示view
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(viewGroup, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(inflateAnim, alphaAnim);
        // The 600 ms set on the outer set is passed down to its child animations.
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback fires only after the whole set has finished; the info stream is
                // opened only if the fragment is still attached.
                if (isAdded()) {
                    showInfoStream(size);
                }
            }
        });
        animatorSet.start();
    }


    /**
     * Replaces any earlier result fragment with a new VideoCleanOverFragment for this size, then
     * slides the info-stream container up from one screen height below to its place over 600 ms.
     */
    public void showInfoStream(long size) {
        if (!isAdded()) {
            return;
        }
        if (infoStreamContainer == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment preFragment = fragmentManager.findFragmentByTag(infoStreamTag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removing the tagged fragment in the same transaction means repeated calls leave only one
        // result fragment in the container.
        if (preFragment != null) {
            fragmentTransaction.remove(preFragment);
        }
        AppSettings.recordCleanVideoFinishTime();
        final VideoCleanOverFragment overFragment = VideoCleanOverFragment.newInstance(size, 600L);
        // commitAllowingStateLoss lets the commit go through from an animation callback even after
        // the activity's state has been saved.
        fragmentTransaction.add(R.id.ll_infostream, overFragment, infoStreamTag).commitAllowingStateLoss();

        // It starts one full screen height down, so the container begins off screen and rises to a
        // translation of 0.
        ObjectAnimator showInfoStream = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", DisplayUtils.getScreenHeight(getActivity()), 0f);
        showInfoStream.setDuration(600);
        showInfoStream.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (infoStreamContainer == null) {
                    return;
                }
                // The result fragment's head container is built before the container becomes
                // visible, so the first frame of the slide shows it.
                overFragment.createHeadContainer();

                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (infoStreamContainer == null) {
                    return;
                }
                // Once the slide ends, the result view is shown and the list is hidden beneath it.
                overFragment.showResultView();
                listView.setVisibility(View.GONE);
            }
        });

        // If starting the animator throws, the container is put straight at its final translation
        // of 0.
        try {
            showInfoStream.start();
        } catch (Throwable throwable) {
            infoStreamContainer.setTranslationY(0);
        }
    }

    @Override
    public void onGroupExpandedClick(int position) {
        if (!isAdded()) {
            return;
        }
        if (presenter != null) {
            presenter.onGroupExpandedClick(position);
        }
    }

    @Override
    public void onGroupSelectedClick(int position) {
        if (!isAdded()) {
            return;
        }
        if (presenter != null) {
            presenter.onGroupSelectedClick(position);
        }
    }

    @Override
    public void onChildSelectedClick(int groupPosition, int childPosition, int grade) {
        if (!isAdded()) {
            return;
        }
        if (presenter != null) {
            presenter.onChildSelectedClick(groupPosition, childPosition, grade);
        }
    }

    @SuppressLint("NewApi")
    private void updateScanColor(long size) {
        if (size <= 30 * 1024 * 1024) {
            // spareDrawable records the last colour transition started. Each branch starts its
            // 1000 ms transitions only when moving forward from an earlier stage, so the
            // background never runs back from orange or red.
            if (spareDrawable == null) {
                spareDrawable = blue2greenDrawable;
                headView.setBackground(blue2greenGradientDrawable);
                titleBar.setBackground(blue2greenDrawable);
                if (maskView != null) {
                    maskView.setBackground(blue2greenAltDrawable);
                }
                blue2greenDrawable.startTransition(1000);
                blue2greenGradientDrawable.startTransition(1000);
                blue2greenAltDrawable.startTransition(1000);
                blue2greenEndDrawable.startTransition(1000);
            }
            // The text colours are applied on every call, even when the background transition is
            // not restarted.
            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }
            if (proposalText != null) {
                proposalText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green));
            }

        } else if (size <= 300 * 1024 * 1024) {
            // Entered from no stage or from the blue-to-green stage; an orange stage already in
            // place is left running.
            if (spareDrawable == null || spareDrawable == blue2greenDrawable) {
                spareDrawable = green2orangeDrawable;
                headView.setBackground(green2orangeGradientDrawable);
                titleBar.setBackground(green2orangeDrawable);
                if (maskView != null) {
                    maskView.setBackground(green2orangeAltDrawable);
                }
                green2orangeDrawable.startTransition(1000);
                green2orangeGradientDrawable.startTransition(1000);
                green2orangeEndDrawable.startTransition(1000);
                green2orangeAltDrawable.startTransition(1000);

            }
            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
            if (proposalText != null) {
                proposalText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange));
            }
        } else {
            // Entered from any earlier stage; once the red transition has started, none of the
            // three branches restarts a transition.
            if (spareDrawable == null || spareDrawable == green2orangeDrawable || spareDrawable == blue2greenDrawable) {
                spareDrawable = orange2redDrawable;
                headView.setBackground(orange2redGradientDrawable);
                titleBar.setBackground(orange2redDrawable);
                if (maskView != null) {
                    maskView.setBackground(orange2redAltDrawable);
                }
                orange2redDrawable.startTransition(1000);
                orange2redGradientDrawable.startTransition(1000);
                orange2redAltDrawable.startTransition(1000);
                orange2redEndDrawable.startTransition(1000);

            }
            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
            if (proposalText != null) {
                proposalText.setTextColor(ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red));
            }
        }
    }

    /**
     * Applies fixed colours for the final scan size using the same 30 MB and 300 MB bands as
     * updateScanColor. This replaces the transition backgrounds with plain resources, and the
     * number, unit and proposal texts get the matching colour.
     */
    private void updateThemeColor(long size) {
        // Nothing changes unless the presenter and all three background views exist; maskView is
        // only found on KitKat and later.
        if (presenter == null || headView == null || maskView == null || titleBar == null) {
            return;
        }

        int barBgRes;
        int headBgRes;

        int color;
        if (size <= 30 * 1024 * 1024) {
            barBgRes = R.color.clean_bg_green;
            headBgRes = R.drawable.scan_gradient_blue;
            color = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_green);
        } else if (size <= 300 * 1024 * 1024) {
            barBgRes = R.color.clean_bg_orange;
            headBgRes = R.drawable.scan_gradient_orange;
            color = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_orange);
        } else {
            barBgRes = R.color.clean_bg_red;
            headBgRes = R.drawable.scan_gradient_red;
            color = ContextCompat.getColor(AppActivityTracker.getContext(), R.color.clean_scan_size_red);
        }

        // The mask and title bar share one colour, while the header gets the matching gradient
        // drawable.
        maskView.setBackgroundResource(barBgRes);
        titleBar.setBackgroundResource(barBgRes);
        headView.setBackgroundResource(headBgRes);
        if (sizeText != null) {
            sizeText.setSGTextColor(color);
        }
        if (unitText != null) {
            unitText.setSGTextColor(color);
        }
        if (proposalText != null) {
            proposalText.setTextColor(color);
        }
    }
}
