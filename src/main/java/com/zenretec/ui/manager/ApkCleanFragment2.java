/*
 * Runs the on-screen APK cleaning sequence and hands each step back to the presenter between
 * animations. The presenter is created in onCreate and gets onCreateView once the views exist.
 * Through the IApkCleanView methods the work then goes, in order: the list is filled
 * (renderAnimData), rows are animated out one at a time (handler message, then animateCleanItem,
 * then presenter.onCleanItem), the header grows (startCleanOverAnim), the result medal is shown
 * (startResultAnim), and a child ApkCleanOverFragment slides in (startListAnim). Each stage ends
 * by calling a presenter method (onCleanItem, readyToShowResult, readyToShowInfoStream), and the
 * presenter starts the next stage. Fields such as cleanedSize and navBarHeight carry values from
 * one stage to a later one.
 */
package com.zenretec.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.DisplayUtils;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.animation.SimpleAnimationListener;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.manager.presenter.ApkCleanPresenter;
import com.zenretec.ui.manager.presenter.IApkCleanPresenter;
import com.zenretec.ui.manager.view.IApkCleanView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApkCleanFragment2 extends BaseFragment implements View.OnClickListener, IApkCleanView {

    private static final String TAG_INFO_STREAM_LIST = "ApkCleanInfoStreamListFragment";
    /**
     * The only message type the handler acts on. It is also the type re-posted while the fragment
     * is hidden or detached.
     */
    private static final int MSG_NEXT_ANIM = 17;
    /**
     * Delay before a row animation starts and before each retry. startListAnim uses three times
     * this value as its slide duration (600 ms).
     */
    private static final long ANIM_DURATION_MS = 200;

    private OnFragmentInteractionListener listener;
    private View cleanResultView;
    private TextView titleView;
    private View bottomContainer;
    private TextView scanProgressView;
    private RecyclerViewPlus recommendList;
    private SGTextView sizeView;
    private SGTextView unitView;
    private ApkCleanHandler handler;
    private CapsuleButton cleanButton;
    /**
     * Height the list and the info stream start shifted down by. It is set only when
     * startCleanOverAnim ends and stays 0 until then, in which case startListAnim's slide runs
     * from 0 to 0.
     */
    private int navBarHeight;
    private LinearLayout infoStreamContainer;
    private ApkManageAdapter listAdapter;
    private IApkCleanPresenter presenter;
    /**
     * Size passed to startResultAnim, kept so startListAnim can give it to ApkCleanOverFragment.
     */
    private long cleanedSize;

    public static ApkCleanFragment2 newInstance() {
        ApkCleanFragment2 fragment = new ApkCleanFragment2();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the presenter can trigger renderAnimData or
        // startNextCleanAnim, because both post to it.
        presenter = new ApkCleanPresenter(this);
        presenter.onCreate();
        handler = new ApkCleanHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message, including the retry that handleMessage keeps re-posting
        // while the fragment is hidden. Without this, that loop would keep running after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk_clean2, container, false);
        initTitleBar(view);
        cleanResultView = view.findViewById(R.id.clean_result);
        sizeView = (SGTextView) cleanResultView.findViewById(R.id.tv_size);
        unitView = (SGTextView) cleanResultView.findViewById(R.id.tv_unit);

        scanProgressView = (TextView) cleanResultView.findViewById(R.id.tv_scan_progress);
        scanProgressView.setGravity(Gravity.CENTER);
        scanProgressView.setText(super.getString(R.string.scan_result_tips));

        cleanButton = (CapsuleButton) view.findViewById(R.id.btn_stop_clean);
        cleanButton.setStyle(114);
        recommendList = (RecyclerViewPlus) view.findViewById(R.id.rv_recommend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recommendList.setLayoutManager(linearLayoutManager);
        bottomContainer = view.findViewById(R.id.bottom_container);

        // Called after the list has its layout manager but before infoStreamContainer is bound and
        // the header is shrunk.
        presenter.onCreateView();
        infoStreamContainer = (LinearLayout) view.findViewById(R.id.ll_infostream);
        adjustResultLayout();
        return view;
    }

    /**
     * Sets the collapsed header used during scanning: 150 dp high, with the number block hidden
     * but still taking space. startCleanOverAnim later animates the height from this same 150 dp.
     */
    private void adjustResultLayout() {
        if (cleanResultView == null || cleanResultView.getLayoutParams() == null) {
            return;
        }
        cleanResultView.getLayoutParams().height = DensityUtil.dp2px(150);
        View llSize = cleanResultView.findViewById(R.id.ll_number);
        if (llSize != null) {
            llSize.setVisibility(View.INVISIBLE);
        }
    }

    private void initTitleBar(View view) {
        if (view == null) {
            return;
        }
        view.findViewById(R.id.right_container).setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(R.string.apk_manager);
        View backBtn = view.findViewById(R.id.ib_top_back);
        backBtn.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // On KitKat and later, the mask view is made as tall as the status bar so the title bar
        // content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = StatusBarUtils.getStatusBarHeight();
            View maskBg = view.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maskBg.getLayoutParams();
            params.height = height;
            maskBg.setVisibility(View.VISIBLE);
            maskBg.setLayoutParams(params);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Attaching to any other host fails at once
        // rather than later, on a back press.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_title:
            case R.id.ib_top_back:
                if (listener != null) {
                    listener.onBackButtonPressed();
                }
                break;
        }
    }

    /**
     * Removes the first visible list row with a leftward fade and then tells the presenter that
     * item is cleaned. When the list has no child views, the presenter is told at once, so the
     * chain of onCleanItem calls never stops just because nothing is on screen.
     */
    private void animateCleanItem() {
        // A detached fragment has no usable views. The presenter is not notified here, and the
        // chain pauses.
        if (!super.isAdded()) {
            return;
        }
        View firstItem = recommendList.getChildAt(0);
        Animation animation = AnimationUtils.loadAnimation(AppActivityTracker.getContext(), R.anim.leftward_fade_out);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                presenter.onCleanItem();
            }
        });
        if (firstItem != null) {
            firstItem.startAnimation(animation);
        } else {
            presenter.onCleanItem();
        }
    }

    /**
     * Holds the fragment through a weak reference so a queued message does not keep a destroyed
     * fragment in memory. A cleared reference makes a message a no-op.
     */
    private static class ApkCleanHandler extends Handler {
        WeakReference<ApkCleanFragment2> fragmentRef;

        private ApkCleanHandler(ApkCleanFragment2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkCleanFragment2 instance = fragmentRef.get();
            if (instance == null) {
                return;
            }
            super.handleMessage(msg);
            // While the fragment is detached or hidden, the step is not run. MSG_NEXT_ANIM is
            // re-posted every 200 ms, whatever msg.what was, until the fragment is visible again
            // or onDestroy clears the queue.
            if (!instance.isAdded() || instance.isHidden()) {
                super.sendEmptyMessageDelayed(MSG_NEXT_ANIM, ANIM_DURATION_MS);
                return;
            }
            switch (msg.what) {
                case MSG_NEXT_ANIM:
                    instance.animateCleanItem();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void renderAnimData(@NonNull List<Object> datas, long totalSize) {
        refreshHeader(totalSize);
        listAdapter = new ApkManageAdapter(super.getActivity());
        listAdapter.replaceItems(datas);
        recommendList.setAdapter(listAdapter);
        String text = super.getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(totalSize));
        cleanButton.setText(text);
        handler.sendEmptyMessageDelayed(MSG_NEXT_ANIM, ANIM_DURATION_MS);
    }

    @Override
    public void refreshHeader(long size) {
        // The first part (number) goes to sizeView and the second (unit) to unitView.
        String[] sizes = SizeFormatter.splitSizeParts(size);
        sizeView.setText(sizes[0]);
        unitView.setText(sizes[1]);
    }

    /**
     * 在清理过程中刷新列表数据
     */
    @Override
    public void renderNewData(@NonNull List<Object> datas) {
        // Reuses the adapter from renderAnimData. Calling this before that method fails on the
        // null adapter.
        listAdapter.replaceItems(datas);
    }

    /**
     * 展示下一个要清理的Item动画
     */
    @Override
    public void startNextCleanAnim() {
        // Posts with no delay, unlike the first step in renderAnimData. It still passes through
        // the handler's hidden/detached check.
        handler.sendEmptyMessage(MSG_NEXT_ANIM);
    }

    @Override
    public void startCleanOverAnim() {
        scanProgressView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.GONE);
        final View llSize = cleanResultView.findViewById(R.id.ll_number);
        ObjectAnimator animator = ObjectAnimator.ofFloat(llSize, "alpha", 1f, 0.f);
        animator.setDuration(200);

        int height1 = DensityUtil.dp2px(150);
        int height2 = (int) (DisplayUtils.getScreenHeight() * 0.244F);
        Animator scanTitleAnim = PropertyAnimationUtils.createHeightAnimator(cleanResultView, height1, height2);
        scanTitleAnim.setDuration(400);
        scanTitleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener can fire after the fragment is removed. Skipping it here keeps the
                // presenter from being asked to show results for a detached view.
                if (!ApkCleanFragment2.super.isAdded()) {
                    return;
                }
                scanProgressView.setVisibility(View.GONE);
                llSize.setVisibility(View.GONE);
                presenter.readyToShowResult();
                // Measured here so startListAnim can slide the info stream up from this offset.
                // The recommend list is pushed down by the same amount.
                navBarHeight = ScreenUtil.getNavigationBarHeight(ApkCleanFragment2.super.getActivity());
                recommendList.setTranslationY(navBarHeight);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, scanTitleAnim);
        animatorSet.start();
    }

    @Override
    public void startResultAnim(long size) {
        FragmentActivity activity = super.getActivity();
        if (activity == null) {
            return;
        }

        AdManager2.getInstance().loadAd("appClean");
        cleanedSize = size;
        // Inflated with cleanResultView as parent only for its layout params. It is added at index
        // 0, behind the existing children.
        View resultView = LayoutInflater.from(activity).inflate(R.layout.common_clean_over_result, (ViewGroup) cleanResultView, false);
        final ImageView resultIcon = (ImageView) resultView.findViewById(R.id.iv_done);
        final TextView cleanResultTextView = (TextView) resultView.findViewById(R.id.tv_clean_desc);
        resultView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);

        // Zero or negative sizes show the "no APK" text instead of a size.
        if (size <= 0) {
            cleanResultTextView.setText(getString(R.string.no_apk));
        } else {
            String[] sizes = SizeFormatter.splitSizeParts(size);
            cleanResultTextView.setText(Html.fromHtml(getString(R.string.apk_clean_result_desc, sizes[0] + sizes[1])));
        }
        ((ViewGroup) cleanResultView).addView(resultView, 0);
        titleView.setText(R.string.find_wonderland);

        // The icon flips on the X axis in two steps: first 0→1→0 showing one medal image, then 0→1
        // showing the other. Each image is set as its step starts.
        ObjectAnimator disappearIconAnim = ObjectAnimator.ofFloat(resultIcon, "scaleX", new float[]{0f, 1f, 0f});
        disappearIconAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                resultIcon.setImageResource(R.drawable.clean_icon_completemedal2);
            }
        });
        ObjectAnimator appearIconAnim = ObjectAnimator.ofFloat(resultIcon, "scaleX", new float[]{0f, 1f});
        appearIconAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                resultIcon.setImageResource(R.drawable.clean_icon_completemedal);
            }
        });
        AnimatorSet iconAnimatorSet = new AnimatorSet();
        iconAnimatorSet.playSequentially(disappearIconAnim, appearIconAnim);
        ObjectAnimator resultTextAlphaAnim = ObjectAnimator.ofFloat(resultView, "alpha", new float[]{0f, 1f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(iconAnimatorSet, resultTextAlphaAnim);
        // On an AnimatorSet this sets the duration of each child animation. The two icon steps
        // therefore take 600 ms each, run back to back for 1200 ms, while the fade takes 600 ms.
        // The end callback fires after the longest of these.
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (ApkCleanFragment2.super.isAdded()) {
                    presenter.readyToShowInfoStream();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public void startListAnim() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(TAG_INFO_STREAM_LIST);
        if (fragment != null) {
            ft.remove(fragment);
        }
        AppSettings.recordCleanApkFinishTime();
        final ApkCleanOverFragment overFragment = ApkCleanOverFragment.newInstance(cleanedSize, 600L);
        // Allows state loss so the commit does not throw if the activity has already saved its
        // state while the animations were running.
        ft.add(R.id.ll_infostream, overFragment, TAG_INFO_STREAM_LIST).commitAllowingStateLoss();
        ObjectAnimator okCleanAnim = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", navBarHeight, 0f);
        okCleanAnim.setDuration(ANIM_DURATION_MS * 3);
        okCleanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!ApkCleanFragment2.this.isAdded()) {
                    return;
                }
                // Hides the fragment's head view before the container becomes visible, so the
                // header does not show twice during the slide.
                overFragment.createHeadContainer();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!ApkCleanFragment2.this.isAdded()) {
                    return;
                }
                overFragment.showHeadView();
                // After the slide, the container is laid out to fill the space below the title
                // bar, not to keep its earlier position.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.ll_title);
                infoStreamContainer.setLayoutParams(lp);
            }
        });
        try {
            okCleanAnim.start();
        } catch (Exception e) {
            infoStreamContainer.setTranslationY(0f);
        }
    }
}
