/*
 * Shows the list of captured notifications and runs the "clean all" flow with a row-by-row
 * swipe-out animation. onCreateView builds the list and a header with the count, then loads items
 * from NotificationCleanManager into a new adapter. The clean starts from the button or, once,
 * from onResume when the KEY_AUTO_CLEAN argument is true. It then chains 200 ms row animations
 * through the handler until the list empties or clickEnabled turns true, and reports cleanedCount
 * to NotifyCleanDetailActivity. The cleaning flag is shared by the touch blocker, the event
 * handler and the animation chain.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.util.AppSettings;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyCleanDetailFragment extends BaseFragment {

    private ListView listView;
    private CapsuleButton cleanButton;
    private NotifyCleanAdapter adapter;
    private View headerView;
    private TextView countView;
    private Handler handler = new Handler();
    private View animatingView;
    /**
     * True from the start of a clean until animateNextItem ends the chain; while true, list
     * touches are swallowed and NotifyCleanEvent updates are ignored.
     */
    private boolean cleaning;
    /**
     * Reset to true on every onCreateView, so auto-clean is tried once on the first onResume after
     * each view creation.
     */
    public boolean autoCleanPending = true;
    /**
     * Time after a clean starts at which clickEnabled flips to true, which cuts the row animation
     * short and shows the result.
     */
    private static final int DELAY_MILLIS = 3000;
    /**
     * Set false by startClean and true DELAY_MILLIS later; animateNextItem stops as soon as it
     * sees true.
     */
    public boolean clickEnabled;
    public static final String KEY_AUTO_CLEAN = "key_auto_clean";
    /**
     * Running total passed to showCleanResult; it grows with both event counts and the row count
     * at clean start.
     */
    private int cleanedCount;

    /**
     * The flag is stored in the arguments and only read back in onResume.
     */
    public static NotifyCleanDetailFragment newInstance(boolean autoClean) {
        NotifyCleanDetailFragment fragment = new NotifyCleanDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_AUTO_CLEAN, autoClean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so events are delivered for the
        // whole fragment lifetime, not just while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // cleanButton is null if the view was never created, hence the check.
        if (cleanButton != null) {
            cleanButton.getAnimHelper().cancelAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notify_clean_detail,
                container,
                false);
        // initViews must run first because refreshList writes to listView and countView.
        initViews(inflater, view);
        refreshList();
        autoCleanPending = true;
        return view;
    }


    /**
     * Builds a fresh adapter on each call and shows the list size in the header; the adapter field
     * is what startClean and onResume rely on.
     */
    private void refreshList() {
        ArrayList<NotificationInfo> list = NotificationCleanManager.getInstance().getNotificationList();
        adapter = new NotifyCleanAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setItems(list);
        countView.setText("" + list.size());
    }


    private void initViews(LayoutInflater inflater, View view) {
        if (inflater == null || view == null) {
            return;
        }
        listView = (ListView) view.findViewById(R.id.listNotification);

        cleanButton = (CapsuleButton) view.findViewById(R.id.btnNotificationClean);
        cleanButton.getAnimHelper().playBounce();
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startClean clears pending handler callbacks, so the delayed clickEnabled post
                // has to be queued after it or it would be removed.
                startClean();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, DELAY_MILLIS);
            }
        });

        // The header goes in as a list header, so it occupies child 0 and the first notification
        // row is child 1.
        headerView = inflater.inflate(R.layout.notification_clean_head, listView, false);
        countView = (TextView) headerView.findViewById(R.id.tvNotificationCount);
        headerView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        playHeaderAnimation();
    }


    /**
     * Delivered on the main thread; during a clean the animation owns the list, so updates are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyCleanEvent event) {
        if (cleaning || event == null) {
            return;
        }
        ArrayList<NotificationInfo> list = NotificationCleanManager.getInstance().getNotificationList();
        adapter.setItems(list);
        countView.setText("" + list.size());
        cleanedCount += event.count;
        // When the manager reports no notifications left, the result page is shown with the
        // accumulated count.
        if (list.size() <= 0) {
            if (getActivity() instanceof NotifyCleanDetailActivity) {
                ((NotifyCleanDetailActivity) getActivity()).showCleanResult(cleanedCount);
            }
        }
    }

    /**
     * Does nothing if a clean is already running or the list is empty; otherwise it clears the
     * manager's list, cleans through it and notifies the service before animating.
     */
    public void startClean() {
        if (cleaning) {
            return;
        }
        if (adapter.getCount() <= 0) {
            return;
        }
        NotificationCleanManager.getInstance().clearAll();
        StatisticSender.recordEvent("notificationclean_cleanall");
        // Drops any earlier delayed clickEnabled post so an old timer can't end this run early.
        handler.removeCallbacksAndMessages(null);
        clickEnabled = false;
        cleaning = true;
        NotificationCleanManager.getInstance().cleanAll(getActivity(), true);
        NotificationCleanService.postNotificationUpdate(getActivity());

        // Counted before rows are removed; for example 7 rows adds 7, even if the timeout later
        // stops the animation after 3.
        cleanedCount += adapter.getCount();
        // Consumes every touch while cleaning so the user can't scroll rows away from the animated
        // child index.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cleaning) {
                    return true;
                }
                return false;
            }
        });

        // Scrolling to the top keeps the header at child 0, so child 1 is the first adapter item.
        listView.setSelection(0);
        // Posted so the first animation runs after the list has laid out its children.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animateNextItem();
            }
        });

    }

    /**
     * Animates one row out and re-posts itself when that row ends. Each step removes adapter item
     * 0, so about 15 rows fit in the 3000 ms window before clickEnabled ends the chain.
     */
    private void animateNextItem() {
        if (!isAdded()) {
            //如果该Fragment未加入Activity里面则直接退出,避免getActivity为空
            return;
        }
        // Ends on timeout, an empty adapter or when only the header is laid out; cleaning is
        // cleared here so touches and events work again.
        if (clickEnabled || adapter.getCount() == 0 || listView.getChildCount() < 2) {
            cleaning = false;
            if (getActivity() instanceof NotifyCleanDetailActivity) {
                ((NotifyCleanDetailActivity) getActivity()).showCleanResult(cleanedCount);
            }
        } else {
            //remove anim
            animatingView = listView.getChildAt(1);

            if (animatingView == null) {
                return;
            }
            // The row slides left by its own width while fading out, both over 200 ms.
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(animatingView, "translationX"
                    , 0, -animatingView.getWidth()).setDuration(200);

            ObjectAnimator aiphaAnim = ObjectAnimator.ofFloat(animatingView, "alpha", 1f, 0f).setDuration(200);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(transAnim, aiphaAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Adapter item 0 is the row at child 1. Translation and alpha are reset because
                    // the list reuses this view for the next item.
                    adapter.removeItem(0);
                    animatingView.setTranslationX(0);
                    animatingView.setAlpha(1f);
                    countView.setText("" + adapter.getCount());
                    // Posting lets the list re-layout after removeItem, so the next call sees the
                    // new child 1.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            animateNextItem();
                        }
                    });
                }

            });

            animatorSet.start();

        }
    }

    private void animateRemove(final int index, final int lastIndex) {
        final View view = listView.getChildAt(index);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -view.getWidth()).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean triggered = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();

                Log.i("123", "value:" + value);
                int width = -view.getWidth();
                Log.i("123", "width:" + width);

                if (value / width >= 0.3 && !triggered) {
                    triggered = true;
                    int nextIndex = index + 1;
                    if (nextIndex <= lastIndex) {
                        animateRemove(nextIndex, lastIndex);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                int nextIndex = index + 1;
                if (nextIndex > lastIndex) {
                    cleaning = false;
                    adapter.clearPending();
                    if (getActivity() instanceof NotifyCleanDetailActivity) {
                        ((NotifyCleanDetailActivity) getActivity()).showCleanResult(0);
                    }

                }
            }
        });

        animator.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter may hold a pending notification; it is cleared before the checks, so the
        // tips dialog is tried at most once per pending item.
        NotificationInfo pending = adapter.getPending();
        if (pending != null && !AppSettings.isNeverShowNotifyDialog()) {
            adapter.setPending(null);
            Set<String> blockedPackages = SettingUtils.getBlockedPackages();
            // Packages already blocked in settings never get the dialog.
            if (blockedPackages != null && blockedPackages.contains(pending.pkg)) {
                return;
            }
            // The dialog marks its package as shown, so each package is offered the tip once.
            if (!AppSettings.isNotifyDialogShown(pending.pkg)) {
                NotifyTipsDialogFragment.show(getActivity(), pending.appName, pending.pkg);
            }
        }
        if (autoCleanPending) {
            autoCleanPending = false;
            // Auto-clean uses the same start-then-delayed-enable sequence as the button.
            if (getArguments() != null && getArguments().getBoolean(KEY_AUTO_CLEAN, false)) {
                startClean();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, DELAY_MILLIS);
            }
        }
    }

    /**
     * Shrinks the header at the same time as the size block scales down. If the header or the
     * tracked context is missing, nothing animates.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void playHeaderAnimation() {
        if (null == headerView || null == AppActivityTracker.getContext()) {
            return;
        }
        animateSizeContainer();

        FrameLayout resultContainer = (FrameLayout) headerView.findViewById(R.id.result_container);
        AnimationHelper.measureView(resultContainer);
        int contentHeightOrigin = resultContainer.getMeasuredHeight();
        // The result area shrinks to 60% of its measured height, for example 200 px to 120 px.
        int contentHeightTarget = (int) (contentHeightOrigin * 0.6);
        PropertyAnimationUtils.animateHeight(resultContainer, contentHeightOrigin, contentHeightTarget);

    }

    /**
     * Scales the size block to half its width and height over 800 ms, then makes the clean tips
     * text visible when the scale finishes.
     */
    private void animateSizeContainer() {
        RelativeLayout sizeContainer = (RelativeLayout) headerView.findViewById(R.id.size_container);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(sizeContainer, "scaleX", 1f, 0.5f);
        scaleXAnimator.setDuration(800);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(sizeContainer, "scaleY", 1f, 0.5f);
        scaleYAnimator.setDuration(800);
        AnimatorSet scaleXScaleYAnimatorSet = new AnimatorSet();
        scaleXScaleYAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        scaleXScaleYAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The header is looked up again at the end in case it was cleared while the
                // animation ran.
                if (null != headerView && null != headerView.findViewById(R.id.tvCleanTips)) {
                    headerView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        scaleXScaleYAnimatorSet.start();
    }
}
