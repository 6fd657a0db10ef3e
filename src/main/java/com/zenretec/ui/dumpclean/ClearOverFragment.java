/*
 * Abstract base for the screen shown after a clean, built on a web-ad fragment. onCreateView
 * inflates one layout, binds its views and reads the deleted size and the entrance-animation
 * duration from arguments made by buildArguments, and inflateContent hands that same view to the
 * parent class. initView shows an optional divider, attaches a reusable head view, schedules a
 * native ad after the animation duration when no tool recommendation is due, then calls
 * setupContent and loadContent. Subclasses supply the ad position, the head view, the content
 * setup and the refresh on later resumes.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cytaro.CleanItem;
import com.cytaro.BackgroundExecutor;
import com.zenretec.R;
import com.zenretec.ui.ads.AdLoader;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.base.activity.bridge.BridgeWebAdFragment;
import com.zenretec.ui.dumpclean.component.ToolMainRecommendView;
import com.zenretec.ui.dumpclean.component.ToolRecommendAutoAndNotificationView;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class ClearOverFragment extends BridgeWebAdFragment {
    /**
     * Set to true by buildArguments only when a page URL is configured; initView then shows the
     * divider.
     */
    public static final String KEY_SHOW_DIVIDER = "bundle_key_show_divider";

    protected static final String KEY_DELETE_SIZE = "bundle_key_delete_size";
    protected static final String KEY_IN_ANIM_DURATION = "bundle_key_in_anim_duration";

    protected long deleteSize;//删除大小
    protected ViewGroup contentBody;
    protected long inAnimDuration;//动画时间

    protected ViewStub nativeAdStub;

    protected ToolMainRecommendView notifyToolView;
    protected ToolRecommendAutoAndNotificationView autoToolView;
    private NewsNativeAdView newsAdView;

    protected List<CleanItem> cleanItems = new ArrayList<>();
    protected FrameLayout headContainer;
    /**
     * 是否第一次执行onResume方法
     */
    private boolean firstResume = true;

    /**
     * Assigned in onCreateView and returned by inflateContent, so the parent works with this same
     * layout.
     */
    protected View fragmentView = null;

    protected View headView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_clear_over, container, false);
        bindViews(fragmentView);

        // Without arguments, both values stay 0, so the delayed ad would be posted with no delay.
        if (getArguments() != null) {
            Bundle args = getArguments();
            deleteSize = args.getLong(KEY_DELETE_SIZE);
            inAnimDuration = args.getLong(KEY_IN_ANIM_DURATION);
        }

        return fragmentView;
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, View contentLayout) {
        return fragmentView;
    }

    @Override
    protected void initView(final LayoutInflater inflater, final View contentLayout,
            final Bundle savedInstanceState) {
        super.initView(inflater, contentLayout, savedInstanceState);
        if(getArguments() != null && getArguments().getBoolean(KEY_SHOW_DIVIDER)
                && fragmentView != null){
            fragmentView.findViewById(R.id.clean_over_divider).setVisibility(View.VISIBLE);
        }
        // Created once per fragment instance and reused afterwards, taken out of the old view's
        // container first when the view is created again.
        if (headView == null) {
            headView = createHeadContainer();
        } else if (headView.getParent() != null) {
            ((ViewGroup) headView.getParent()).removeView(headView);
        }
        // headContainer is found in bindViews, so this relies on onCreateView having run for the
        // current view.
        headContainer.addView(headView);

        // 不推荐自动清理工具时，延迟展示原生广告
        if (!ToolRecommendAutoAndNotificationView.shouldRecommend()) {
            // showNativeAd checks shouldRecommend again, so the ad is skipped if a recommendation
            // became due during the delay.
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {//Fragment未添加，直接return，防止activity为null
                        return;
                    }
                    // Even when the fragment is added, the activity itself is checked before ads
                    // are inflated into it.
                    if (!ActivityUtils.isActivityInvalid(getActivity())) {
                        showNativeAd();
                    }
                }
            }, inAnimDuration);
        }

        setupContent();
        loadContent();
    }

    /**
     * Used by subclass factories. With a page URL, the web part loads it without a title or
     * progress bar and the divider is shown; with a null or empty URL, key_ad_hide_all is set
     * instead and the divider stays hidden.
     */
    protected Bundle buildArguments(long deleteSize, long inAnimDuration) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DELETE_SIZE, deleteSize);
        bundle.putLong(KEY_IN_ANIM_DURATION, inAnimDuration);
        String h5Url = AppSettings.getCleanDoneH5Url();
        if (!TextUtils.isEmpty(h5Url)) {
            bundle.putString("key_ad_url", h5Url);
            bundle.putBoolean("key_hide_title", true);
            bundle.putBoolean("key_hide_progress", true);
            bundle.putBoolean(KEY_SHOW_DIVIDER, true);
        } else {
            bundle.putBoolean("key_ad_hide_all", true);
        }
        return bundle;
    }

    protected void showNativeAd() {
        if (ToolRecommendAutoAndNotificationView.shouldRecommend()) {
            return;
        }

        FrameLayout nativeAdLayout;

        if (nativeAdStub != null) {
            // ViewStub.inflate replaces the stub in its parent with the inflated layout, and the
            // ad for getAdPosition is loaded into the resulting FrameLayout.
            nativeAdLayout = (FrameLayout) nativeAdStub.inflate();
            AdLoader.loadAd(nativeAdLayout, getActivity(), getAdPosition(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {//第一次onResume不刷新
            refreshOnResume();
        }
        // The flag is cleared after the check, so only the very first resume of this instance
        // skips refreshOnResume.
        firstResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // autoToolView is bound in onCreateView and is null if that never ran, hence the guard
        // before stopping its animation.
        if (autoToolView != null) {
            autoToolView.stopAnimation();
        }
    }

    protected abstract String getAdPosition();

    private void bindViews(View rootView) {
        newsAdView = (NewsNativeAdView) rootView.findViewById(R.id.nac_news_ad);
        notifyToolView = (ToolMainRecommendView) rootView.findViewById(R.id.recommend_view);
        autoToolView = (ToolRecommendAutoAndNotificationView) rootView.findViewById(R.id.auto_tool_view);
        headContainer = (FrameLayout) rootView.findViewById(R.id.fl_head_container);
        nativeAdStub = (ViewStub) rootView.findViewById(R.id.vs_native_ad);
        contentBody = (ViewGroup) rootView.findViewById(R.id.ll_content_body);
    }

    private View createHeadContainer() {
        // This local variable shadows the field; the wrapper it builds is later added into the
        // field's container. The wrapper stays empty when createHeadView returns null.
        LinearLayout headContainer = new LinearLayout(getActivity());
        headContainer.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        headContainer.setOrientation(LinearLayout.VERTICAL);

        View headView = createHeadView();
        if (headView != null) {
            headContainer.addView(headView);
        }
        return headContainer;
    }

    /**
     * Called near the end of initView, after the head view is attached and before loadContent.
     */
    protected abstract void setupContent();

    protected abstract View createHeadView();

    /**
     * Called on every resume except the first one.
     */
    protected abstract void refreshOnResume();
}
