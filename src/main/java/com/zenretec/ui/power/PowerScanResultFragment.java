/*
 * Shows the pending apps from AppDataCenter in a list and, when the button is pressed, clears them
 * with an animation before putting the result screen in place. A click disables the button and
 * posts MSG_UPDATE after 200 ms. ScanHandler then calls animateRemoveNext. The end of each
 * fade-out removes the first app and posts the next message, so the apps leave one by one. When no
 * app row is left on screen, or five fades have started, showSaveOverView hides the scan views,
 * pushes the list off screen and adds PowerSaveOverFragment to the info-stream area, which slides
 * up into place.
 */
package com.zenretec.ui.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.ads.AdManager2;
import com.zenretec.ui.dumpclean.animation.SimpleAnimationListener;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PowerScanResultFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG_INFO_STREAM_FRAGMENT = "ApkCleanInfoStreamListFragment";
    private static final int MSG_UPDATE = 17;
    private static final long ANIM_DELAY_MS = 200L;

    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive after it is gone.
     */
    private static class ScanHandler extends Handler {
        WeakReference<PowerScanResultFragment> fragmentRef;

        private ScanHandler(PowerScanResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PowerScanResultFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            super.handleMessage(msg);
            // The step is deferred, not dropped. It is retried every 200 ms until the fragment is
            // added and not hidden.
            if (!fragment.isAdded() || fragment.isHidden()) {
                super.sendEmptyMessageDelayed(MSG_UPDATE, ANIM_DELAY_MS);
                return;
            }
            if (msg.what == MSG_UPDATE) {
                fragment.animateRemoveNext();
            }
        }
    }

    /**
     * Counts the single-row fade-outs that have started. Reaching 5 switches to the bulk
     * slide-out.
     */
    private int animatedCount = 0;
    private PowerScanResultAdapter adapter;
    private List<InstalledApp> installedApps;
    private RecyclerViewPlus recyclerView;
    private CapsuleButton scanButton;
    private View headerView;
    private SGTextView sizeText;
    private View bottomContainer;
    private View dividerView;
    private LinearLayout infoStreamLayout;
    private ScanHandler scanHandler;
    /**
     * Screen height, set in showSaveOverView. The list is moved down by this amount, and the
     * info-stream layout slides up from it to 0.
     */
    private int translationOffset;

    public static PowerScanResultFragment newInstance() {
        return new PowerScanResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so onClick and requestAnimation always have a handler to
        // post to.
        scanHandler = new ScanHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued MSG_UPDATE so no step runs after destroy.
        scanHandler.removeCallbacksAndMessages(null);
        if (scanButton != null) {
            scanButton.getAnimHelper().cancelAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            StatusBarUtils.setTranslucentStatusBar(getActivity(), true);
        }
        View view = inflater.inflate(R.layout.fragment_power_saving, container, false);
        bindViews(view, inflater);
        // Runs after bindViews, because showApps writes to sizeText and recyclerView.
        loadInstalledApps();

        return view;
    }

    private void bindViews(@NonNull View view, LayoutInflater inflater) {
        if (view == null || inflater == null) {
            return;
        }

        scanButton = view.findViewById(R.id.btn_power_saving);
        recyclerView = view.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Inflated once and returned by the header factory in showApps, so this single view serves
        // as the list header and holds the count text.
        headerView = inflater.inflate(R.layout.layout_power_scann_head, recyclerView, false);
        sizeText = headerView.findViewById(R.id.tv_size);
        bottomContainer = view.findViewById(R.id.bottom_container);
        dividerView = view.findViewById(R.id.view_divider);
        infoStreamLayout = view.findViewById(R.id.ll_infostream);

        scanButton.setOnClickListener(this);
        scanButton.getAnimHelper().playBounce();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_power_saving:
                // Disabling the button stops a second chain of messages. Scrolling to the top
                // keeps the header at child 0, so the first app row sits at child 1.
                v.setEnabled(false);
                recyclerView.scrollToPosition(0);
                scanHandler.sendEmptyMessageDelayed(MSG_UPDATE, ANIM_DELAY_MS);
                break;
        }
    }

    private void animateRemoveNext() {
        if (!super.isAdded()) {
            return;
        }

        View child = recyclerView.getChildAt(1);
        Animation animation = AnimationUtils.loadAnimation(AppActivityTracker.getContext(), R.anim.leftward_fade_out);
        // Each step gets a new listener. Its start counts the fade, and its end calls
        // removeTopApp, which posts the next step.
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animatedCount++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeTopApp();
            }
        });

        // child is null when no app row is on screen, so the result view shows directly. With 8
        // apps, apps 1 to 5 fade singly and the sixth step finds the count at 5. With 3 apps, the
        // step after the third removal finds no row.
        if (child == null) {
            showSaveOverView();
        } else if (animatedCount == 5) {
            // after five single removals, the rest of the list slides out at once
            slideOutAndReset();
        } else {
            child.startAnimation(animation);
        }
    }

    private void slideOutAndReset() {
        recyclerView.startAnimation(AnimationUtils.loadAnimation(AppActivityTracker.getContext(), R.anim
            .push_left_out));
        // Clears the same list the adapter shows, then refreshes the count and the adapter so both
        // read 0.
        installedApps.clear();
        setCount(installedApps.size());
        updateAdapter(installedApps);
        showSaveOverView();
    }

    private void loadInstalledApps() {
        installedApps = new ArrayList<>();
        // The references are copied into a new ArrayList, so removals here do not change the data
        // center's collection.
        installedApps.addAll(AppDataCenter.getInstance().getPendingApps().values());
        showApps(installedApps);
    }

    private void removeTopApp() {
        if (!isAdded()) {
            return;
        }

        // An already empty list goes straight to the result view. Otherwise the first app is
        // dropped, the count and adapter are refreshed, and the next step is posted with no delay.
        if (installedApps.isEmpty()) {
            showSaveOverView();
        } else {
            InstalledApp bean = installedApps.get(0);
            installedApps.remove(bean);
            setCount(installedApps.size());
            updateAdapter(installedApps);
            requestAnimation();
        }
    }

    public void showApps(@NonNull List<InstalledApp> installedApps) {
        setCount(installedApps.size());
        // A new adapter is built on each call, but it reuses the single headerView.
        adapter = new PowerScanResultAdapter(super.getActivity());
        adapter.setHeaderViewFactory(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderViewFactory() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
        adapter.setItems(installedApps);
        recyclerView.setAdapter(adapter);
    }

    public void updateAdapter(@NonNull List<InstalledApp> installedApps) {
        adapter.setItems(installedApps);
    }

    public void setCount(int count) {
        // Appending "" makes a decimal string. setText(int) would treat the number as a resource
        // id.
        sizeText.setText(count + "");
    }

    public void requestAnimation() {
        // Posted with no delay, though ScanHandler still defers it while the fragment is hidden.
        scanHandler.sendEmptyMessage(MSG_UPDATE);
    }

    private void showSaveOverView() {
        bottomContainer.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        // Moves the list one screen height down, out of view. The same distance is the start of
        // the info-stream slide.
        translationOffset = ScreenUtil.getScreenHeight(super.getActivity());
        recyclerView.setTranslationY(translationOffset);
        showOverFragment();
    }

    private void showOverFragment() {
        // Starts loading the powerClean ad before the result fragment is added.
        AdManager2.getInstance().loadAd("powerClean");
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // Any earlier result fragment with this tag is removed in the same transaction, so only
        // one stays attached under it.
        Fragment fragment = childFragmentManager.findFragmentByTag(TAG_INFO_STREAM_FRAGMENT);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        AppSettings.recordCleanPowerFinishTime();
        // 600 is passed as cleanTimeConsumed. The slide below also lasts 600 ms.
        fragmentTransaction.add(R.id.ll_infostream, PowerSaveOverFragment.newInstance(600L),
            TAG_INFO_STREAM_FRAGMENT).commitAllowingStateLoss();
        ObjectAnimator animator = ObjectAnimator.ofFloat(infoStreamLayout, "translationY",
            translationOffset, 0);
        animator.setDuration(600L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                // The layout becomes visible only when the slide starts. The isAdded checks skip
                // view work once the fragment is detached.
                infoStreamLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }

                // After the slide, new RelativeLayout params make the layout fill its parent and
                // sit below ll_title.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_title);
                infoStreamLayout.setLayoutParams(layoutParams);
            }
        });

        try {
            animator.start();
        } catch (Exception e) {
            // If the animator fails to start, the layout is put at its final position without
            // animation.
            infoStreamLayout.setTranslationY(0);
        }
    }

}
