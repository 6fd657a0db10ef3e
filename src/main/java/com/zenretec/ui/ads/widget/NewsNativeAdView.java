/*
 * Shows one native ad from the ad SDK as an icon, a title, an optional content line and an action
 * button or arrow. loadAd picks an ad config with createAdItem, hides the view and requests ads
 * for that config's ad id. The result reaches NewsListListener, which passes the first non-null
 * entity to the AdStateListener's onExposure. The view becomes visible again only when bindData
 * runs with a non-null entity. bindData fills the child views, reports the impression, registers
 * click handling on the action button and sends the config's show statistic. Clicks go to both the
 * state listener and the config's click statistic.
 */
package com.zenretec.ui.ads.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.cytaro.CleanOverNewsNativeAdConfig;
import com.cytaro.CleanNewsNativeAdConfig;
import com.cytaro.DeepCleanNewsNativeAdConfig;
import com.cytaro.MoreOneNewsNativeAdConfig;
import com.cytaro.MoreTwoNewsNativeAdConfig;
import com.cytaro.BaseAdConfig2;
import com.cytaro.NewsNativeAdConfig;
import com.cytaro.ImageLoadHelper;
import com.we.bean.DataEntity;
import com.we.bean.FeedAdRequestParams;
import com.we.interfaces.DataLoadListener;
import com.we.model.AdTaskModel;
import com.we.sdk.bean.AdClickListener;
import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsNativeAdView extends NativeAdContainer {


    /**
     * Config chosen by the most recent loadAd. It stays null when createAdItem has no match, and
     * then no show or click statistic is sent.
     */
    private BaseAdConfig2 adItem;
    private View adFrame;
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView actionButton;
    private ImageView logoView;
    private ImageView arrowView;
    private AdStateListener stateListener;

    public NewsNativeAdView(Context context) {
        this(context, null);
    }

    public NewsNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
        TypedArray ta = null;
        try {
            // Index 0 of the NewsNativeAdView styleable array is read as a background resource. A
            // result of 0 means it is not set, so the layout's own background is kept.
            ta = context.obtainStyledAttributes(attrs, R.styleable.NewsNativeAdView, defStyleAttr, 0);
            int background = ta.getResourceId(0, 0);
            if (adFrame != null && background != 0) {
                adFrame.setBackgroundResource(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    private void inflateViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with this view as parent so it gets matching layout params, but
        // it is not attached there; addView below attaches it once every child reference has been
        // looked up.
        View view = inflater.inflate(R.layout.layout_news_ad, this, false);
        adFrame = view.findViewById(R.id.fl_news_ad);
        iconView = (SimpleDraweeView) view.findViewById(R.id.iv_app_icon);
        titleView = (TextView) view.findViewById(R.id.tv_news_ad_title);
        contentView = (TextView) view.findViewById(R.id.tv_news_ad_content);
        logoView = (ImageView) view.findViewById(R.id.iv_news_ad);
        actionButton = (TextView) view.findViewById(R.id.cb_news_ad);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        addView(view);
    }

    /**
     * Gives the app icon 5dp padding on each side and rounds its corners to a 4dp radius through
     * the drawee hierarchy, if one exists.
     */
    public void applyIconPadding() {
        if (iconView != null) {
            iconView.setPadding(DensityUtil.dp2px(5.0f), DensityUtil.dp2px(5.0f), DensityUtil.dp2px(5.0f), DensityUtil.dp2px(5.0f));
            RoundingParams roundingParams = RoundingParams.fromCornersRadius((float) DensityUtil.dp2px(4.0f));
            if (iconView.getHierarchy() != null) {
                iconView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
    }

    public void loadAd(Activity activity, int type, String from) {
        // An activity that is already invalid gets no request, so the view's current visibility
        // and config are left as they were.
        if(ActivityUtils.isActivityInvalid(activity)){
            return;
        }
        adItem = createAdItem(type, from);
        if (adItem != null && adItem.isEnabled()) {
            adItem.setFrom(from);
            // The view stays hidden while the request is in flight, and also if it fails, because
            // NewsListListener never makes it visible.
            setVisibility(View.GONE);
            // The request asks for page 1 with category "lock" and show type 1, for the config's
            // ad id only. The listener holds only a weak reference, so a pending request does not
            // keep this view alive.
            AdTaskModel.getAd(activity,
                    new FeedAdRequestParams.Builder().setSubSenseIds(adItem.getAdId()).setCategory("lock")
                            .setPage(1).setAdShowType(1).build(), new NewsListListener(this));
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Maps a type, plus for type 5 the caller's "from" value, to a config. Types 1 to 4 map
     * directly, while any other type gives null, which loadAd handles like a disabled config. For
     * example, (5, "virus") gives a NewsNativeAdConfig, (5, "clean") gives a
     * CleanOverNewsNativeAdConfig, and (5, "other"), (5, "") or (6, anything) give null.
     */
    public static BaseAdConfig2 createAdItem(int type, String from) {
        BaseAdConfig2 adItem = null;
        switch (type) {
            case 1:
                adItem = new CleanNewsNativeAdConfig();
                break;
            case 2:
                adItem = new MoreOneNewsNativeAdConfig();
                break;
            case 3:
                adItem = new MoreTwoNewsNativeAdConfig();
                break;
            case 4:
                adItem = new DeepCleanNewsNativeAdConfig();
                break;
            case 5:
                if (!TextUtils.isEmpty(from)) {
                    switch (from) {
                        case "clean":
                            adItem = new CleanOverNewsNativeAdConfig();
                            break;
                        case "notificationClean":
                        case "virus":
                        case "speedUp":
                        case "appClean":
                        case "coolClean":
                        case "powerClean":
                        case "videoClean":
                        case "picClean":
                            adItem = new NewsNativeAdConfig();
                            break;
                        default:
                    }
                }
                break;
            default:
        }
        return adItem;
    }

    /**
     * Fills and shows the ad view. When showActionButton is true the action button is shown,
     * otherwise the arrow is shown instead.
     */
    public void bindData(DataEntity dataEntity, boolean showActionButton) {
        if (dataEntity == null) {
            setVisibility(View.GONE);
            return;
        }
        String appIcon = dataEntity.getAppIcon();
        if (!TextUtils.isEmpty(appIcon) && iconView != null) {
            Uri iconUri = UriUtil.parseUriOrNull(appIcon);
            iconView.setImageURI(iconUri);
        }
        if (titleView != null && contentView != null) {
            // If the entity has neither app name nor source, its title moves up into the title
            // line and the content line is hidden. Otherwise the app name, or failing that the
            // source, is the title and the entity title becomes the content. For example, name "X"
            // with title "Y" shows "X" over "Y".
            if (TextUtils.isEmpty(dataEntity.getAppName()) && TextUtils.isEmpty(dataEntity.getSource())) {
                if (!TextUtils.isEmpty(dataEntity.getTitle())) {
                    titleView.setText(dataEntity.getTitle());
                }
                contentView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(dataEntity.getAppName())) {
                    titleView.setText(dataEntity.getAppName());
                } else if (!TextUtils.isEmpty(dataEntity.getSource())) {
                    titleView.setText(dataEntity.getSource());
                }
                // With an empty title the content line keeps whatever visibility and text a
                // previous bind left.
                if (!TextUtils.isEmpty(dataEntity.getTitle())) {
                    contentView.setText(dataEntity.getTitle());
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
            // The logo is loaded through the tracker's context, and the entity's own logo resource
            // is used as the placeholder.
            ImageLoadHelper.loadImageWithPlaceholder(AppActivityTracker.getContext(), logoView, dataEntity.getLogoUrl(), dataEntity.getClientAdLogoResId());
        }
        if (showActionButton) {
            actionButton.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
        // The impression is reported only after the view has been made visible.
        dataEntity.postAdShow(this);
        // Only the action button is registered as clickable.
        ArrayList<View> clickableViewG = new ArrayList<>();
        clickableViewG.add(actionButton);
        dataEntity.registerAdClickListener(this, clickableViewG, new FrameLayout.LayoutParams(0, 0), new AdClickListener() {
            @Override
            public void onRegisterDownloadListener() {
            }

            // Both click callbacks run the same steps: they notify the state listener, then send
            // the config's click statistic.
            @Override
            public void onAdCreativeClick(View view) {
                if (stateListener != null) {
                    stateListener.onClick();
                }
                if (adItem != null) {
                    StatisticSender.sendPropEvent(adItem.getClickEvent());
                }
            }

            @Override
            public void onAdClicked(View clickButton) {
                if (stateListener != null) {
                    stateListener.onClick();
                }
                if (adItem != null) {
                    StatisticSender.sendPropEvent(adItem.getClickEvent());
                }
            }
        });
        if (adItem != null) {
            StatisticSender.sendPropEvent(adItem.getShowEvent());
        }
    }

    public void setAdStateListener(AdStateListener listener) {
        this.stateListener = listener;
    }

    public interface AdStateListener {

        void onExposure(DataEntity entity);

        void onClick();

    }

    /**
     * Receives the ad result for one view. A null view leaves viewRef null, and then every result
     * is ignored.
     */
    public static class NewsListListener implements DataLoadListener {
        public WeakReference<NewsNativeAdView> viewRef;

        public NewsListListener(NewsNativeAdView view) {
            if (view != null) {
                viewRef = new WeakReference<>(view);
            }
        }

        /**
         * 结果转化成广告列表
         */
        @Override
        public void onSuccess(Object o) {
            notifyExposure((List<DataEntity>) o);
        }

        /**
         * Forwards only the first non-null entity. For [null, A, B], only onExposure(A) is called.
         * Nothing happens if the view has been collected, has no state listener, or the list is
         * null.
         */
        public void notifyExposure(List<DataEntity> entityList) {
            if (viewRef == null) {
                return;
            }
            NewsNativeAdView newsNativeAdView = viewRef.get();
            if (newsNativeAdView == null || newsNativeAdView.stateListener == null) {
                return;
            }
            if (entityList == null) {
                return;
            }
            for (DataEntity dataEntity : entityList) {
                if (dataEntity == null) {
                    continue;
                }
                if (newsNativeAdView.stateListener != null) {
                    newsNativeAdView.stateListener.onExposure(dataEntity);
                }
                return;
            }
        }

        /**
         * A failure is only printed, and the view stays hidden as loadAd left it.
         */
        @Override
        public void onFail(Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
}
