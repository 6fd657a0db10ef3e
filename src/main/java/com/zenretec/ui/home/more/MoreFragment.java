/*
 * Builds the "more" tab: a list of rows for feedback, settings, update check, about, an optional
 * auto-scan row and a remotely configured fourth item, plus two native ad slots and a
 * days-since-first-launch counter. bindViews wires the views and click handling, initAds loads
 * both ad slots and reveals the ad card when one is exposed, and onClick opens the matching screen
 * or action and reports a click event. The fragment also listens to UpdateUtils from bindViews
 * until onDestroy. onCheckStart and onCheckFinish toggle the checking flag that gates the update
 * row and refresh the latest-version tip.
 */
package com.zenretec.ui.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cytaro.ImageLoadHelper;
import com.cytaro.RewardAdConfig;
import com.we.bean.DataEntity;
import com.zenretec.R;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.about.AboutActivity;
import com.zenretec.ui.ads.AdManager3;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.util.AppSettings;

public class MoreFragment extends HomeBaseFragment implements View.OnClickListener, UpdateUtils.UpdateListener {
    private RelativeLayout autoScanItem;
    private AppCompatImageView brandedView;
    private RewardAdConfig adConfig;
    private TextView latestTipView;
    private ImageView newMarkView;
    /**
     * True between onCheckStart and onCheckFinish; while set, tapping the update row starts no new
     * check.
     */
    private boolean checking = false;
    private NewsNativeAdView adNews1 ;
    private NewsNativeAdView adNews3 ;
    private LinearLayout adCardLayout ;
    private RelativeLayout item4Layout;
    private ImageView item4Icon;
    private TextView item4Title;
    private TextView daysView;
    private NestedScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // bindViews runs before the status-bar padding so that every row, listener and ad config
        // is ready before the view is returned.
        View rootView = inflater.inflate(R.layout.sticky_layout_more, container, false);
        bindViews(rootView);
        // Pads the top and bottom content by the status bar height so neither sits under the
        // system bar.
        StatusBarUtils.addStatusBarPadding(rootView.findViewById(R.id.rl_top_content));
        StatusBarUtils.addStatusBarPadding(rootView.findViewById(R.id.ll_bottom_content));
        return rootView;
    }

    private void bindViews(View rootView) {
        brandedView = (AppCompatImageView) rootView.findViewById(R.id.iv_branded);
        autoScanItem = (RelativeLayout) rootView.findViewById(R.id.rl_auto_scan);
        latestTipView = (TextView) rootView.findViewById(R.id.tv_latest_tip);
        newMarkView = (ImageView) rootView.findViewById(R.id.iv_new_mark);
        adNews1 = (NewsNativeAdView) rootView.findViewById(R.id.nac_news_ad1);
        adNews3 = (NewsNativeAdView) rootView.findViewById(R.id.nac_news_ad3);
        adCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_ad_card);
        item4Layout = (RelativeLayout)rootView.findViewById(R.id.rl_item_4);
        daysView = (TextView) rootView.findViewById(R.id.tv_days);
        brandedView.setOnClickListener(this);
        autoScanItem.setOnClickListener(this);
        rootView.findViewById(R.id.rl_feed_back).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_update).setOnClickListener(this);
        rootView.findViewById(R.id.rl_about).setOnClickListener(this);
        refreshState();
        daysView.setText(String.valueOf(AppSettings.getDaysSinceFirstLaunch()));
        // Registers this fragment for update callbacks; onDestroy removes it again so the
        // UpdateUtils singleton stops calling a destroyed fragment.
        UpdateUtils.getInstance().addUpdateListener(this);

        rootView.findViewById(R.id.rl_item_4).setOnClickListener(this);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollview);
        // Forwards every scroll change to scrollCallback when one is set, so the host can react to
        // this tab's scroll position.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollCallback != null) {
                    scrollCallback.onScrollViewScroll(v);
                }
            }
        });

        // The config for slot 2 of moreTab decides whether the fourth row and the ad card appear;
        // onClick later passes the same object to openAd.
        adConfig = AdManager3.getAdConfig(2, "moreTab");
        if (adConfig.isEnabled()) {
            adCardLayout.setVisibility(View.VISIBLE);
            item4Layout.setVisibility(View.VISIBLE);
            // These two views are bound only in the enabled branch, so they stay null when the
            // fourth row is hidden.
            item4Icon = (ImageView)rootView.findViewById(R.id.iv_item_4);
            item4Title = (TextView)rootView.findViewById(R.id.title_item_4);
            String url = AppSettings.getMoreRdExcitationIcon();
            String title = AppSettings.getMoreRdExcitationText();
            // The remote icon and title replace the layout defaults only when non-empty; otherwise
            // the placeholder icon and layout text remain.
            if (! TextUtils.isEmpty(url)) {
                ImageLoadHelper.loadImageWithPlaceholder(getContext(), item4Icon,url,R.drawable.ad_img_spjl);
            }
            if (! TextUtils.isEmpty(title)) {
                item4Title.setText(title);
            }
        } else {
            item4Layout.setVisibility(View.GONE);
        }
        // The auto-scan row is shown only when the remote daemon switch is on.
        if (AppSettings.isDaemonRemoteSwitch()) {
            autoScanItem.setVisibility(View.VISIBLE);
        } else {
            autoScanItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    protected void onViewCreated(LayoutInflater inflater, View layoutRoot, Bundle savedInstanceState) {
        super.onViewCreated(inflater, layoutRoot, savedInstanceState);
        // Ads load once the view exists, since the ad callbacks write into views bound in
        // bindViews.
        initAds();
        RequestOptions options = RequestOptions.fitCenterTransform().placeholder(R.drawable.more_brandad).error(R.drawable.more_brandad);
    }

    @Override
    protected void onViewCreatedWithFlag(LayoutInflater inflater, View layoutRoot, Bundle savedInstanceState, boolean fromLoadPlugin) {
        super.onViewCreatedWithFlag(inflater, layoutRoot, savedInstanceState, fromLoadPlugin);
        // Pushes the current scroll position and the green top background to the host right away,
        // so the header matches this tab before the user scrolls.
        if (scrollView != null && scrollCallback != null) {
            scrollCallback.onScrollViewScroll(scrollView);
            scrollCallback.onTopBgUpdate(getResources().getColor(R.color.color_home_bg_start_green), 200);
        }
        StatisticSender.sendPropEventFull("show","moreTab","main","brand");
    }

    private void initAds() {
        // On exposure the data is bound and the ad card shown; the isAdded check skips binding
        // once the fragment is detached.
        adNews1.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(final DataEntity newsData) {
                if (newsData != null && isAdded() && adNews1 != null) {
                    adNews1.bindData(newsData, false);
                    adCardLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick() {

            }
        });
        // The two slots load positions 2 and 3 of moreTab independently, and either one succeeding
        // reveals the shared ad card.
        adNews1.loadAd(getActivity(), 2, "moreTab");

        adNews3.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(final DataEntity newsData) {
                if (newsData != null && isAdded() && adNews3 != null) {
                    adNews3.bindData(newsData, false);
                    adCardLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick() {

            }
        });
        adNews3.loadAd(getActivity(), 3, "moreTab");
        // Sent each time initAds runs, whether or not either ad loads.
        StatisticSender.sendPropEvent(new StatEvent.Builder()
                .setEventName("show")
                .setType("moreTab")
                .setPageName("main")
                .setPosition("midAD3")
                .setAdSource("business")
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addUpdateListener call in bindViews.
        UpdateUtils.getInstance().removeUpdateListener(this);
    }

    public void onClick(View v) {
        // The event name, page and type are shared by every row; each case below adds its own
        // position.
        StatEvent.Builder builder = new StatEvent.Builder().setEventName("click").setPageName("main").setType("moreTab");
        Intent intent = null;
        // Cases that build an intent start it after the switch, and the click event is sent for
        // every click. An update tap during a running check sends it with no position set.
        switch (v.getId()) {
            case R.id.iv_branded:
                checkActivityAttached();
                builder.setPosition("brand");
                break;
            case R.id.rl_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                builder.setPosition("about");
                break;
            case R.id.rl_auto_scan:
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.setAction("action_open_scan_settings");
                builder.setPosition("autoScan");
                break;
            case R.id.rl_feed_back:
                // No intent is built for this row; only the call itself and the messageBoard
                // position apply.
                com.feedback2345.sdk.O00000Oo.O000000o(AppActivityTracker.getContext(), "", "");
                builder.setPosition("messageBoard");
                break;
            case R.id.rl_item_4:
                // adConfig is set in bindViews before this row gets its click listener, so it is
                // never null here.
                AdManager3.getInstance().openAd(adConfig);
                //第三个广告
                builder.setPosition("midAD3").setAdSource("business");
                break;
            case R.id.rl_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                builder.setPosition("set");
                break;
            case R.id.rl_update:
                // Starts a check only when none is running, and tags the event with checkVersion
                // only in that case.
                if (!isChecking()) {
                    UpdateUtils.getInstance().checkUpdate(true);
                    builder.setPosition("checkVersion");
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        StatisticSender.sendPropEvent(builder.build());
    }

    private void checkActivityAttached() {
        if (getActivity() == null) {
            return;
        }
    }

    private boolean isChecking() {
        return this.checking;
    }

    private void refreshState() {

    }

    private void refreshLatestTip() {
        // Skips the update while the fragment is detached, since the tip views may no longer be on
        // screen.
        if (!isAdded()) {
            return;
        }
        int versionCode = ProcessUtil.getVersionCode(AppActivityTracker.getContext());
        // Compares the stored latest version code, with the installed one passed as the second
        // argument, against the installed code; for example installed 120 and stored 125 gives
        // false, so the new mark shows instead of the latest tip.
        boolean isLatest = AppSettings.getLatestVersion(AppActivityTracker.getContext(), versionCode) <= versionCode;
        if (isLatest) {
            latestTipView.setVisibility(View.VISIBLE);
            newMarkView.setVisibility(View.GONE);
            return;
        }
        latestTipView.setVisibility(View.GONE);
        newMarkView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCheckStart() {
        // Called by UpdateUtils when a check begins, blocking further update taps until
        // onCheckFinish.
        checking = true;
    }

    @Override
    public void onCheckFinish() {
        // Clears the flag before refreshing, so the update row accepts taps again once the result
        // is shown.
        checking = false;
        refreshLatestTip();
    }
}
