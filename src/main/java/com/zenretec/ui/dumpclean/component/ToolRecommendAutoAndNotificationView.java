/*
 * Shows a finish-page card that recommends either turning on automatic cleaning or opening the
 * notification cleaning guide, chosen by the flag passed to bind. The static checks decide whether
 * a card qualifies, and both need more than 24 hours since the time stored through CleanSettings.
 * bind writes the current time there, so showing either card holds back both cards for the next 24
 * hours. Each button performs its action, sends a click statistic and finishes the hosting
 * Activity. The bounce animation starts in bind and is cancelled on detach or through
 * stopAnimation.
 */
package com.zenretec.ui.dumpclean.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ToastUtils;

import java.util.concurrent.TimeUnit;

public class ToolRecommendAutoAndNotificationView extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private CapsuleButton actionButton;

    public ToolRecommendAutoAndNotificationView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ToolRecommendAutoAndNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_auto, null);
        addView(view);
        iconView = (ImageView) view.findViewById(R.id.tv_auto_icon);
        titleView = (TextView) view.findViewById(R.id.tv_auto_title);
        descView = (TextView) view.findViewById(R.id.tv_auto_dec);
        actionButton = (CapsuleButton) view.findViewById(R.id.tv_auto_btn);
    }

    public void bind(boolean isAutoCleanReco) {
        setVisibility(VISIBLE);
        // This resets the shared 24-hour gate. For example, a card bound at hour 0 makes both
        // checks return false until hour 24 has passed.
        CleanSettings.setRecommendAutoLastTime(getContext(), System.currentTimeMillis());
        if (isAutoCleanReco) {
            iconView.setImageResource(R.drawable.result_img_autoclean);
            titleView.setText(R.string.auto_title);
            descView.setText(getResources().getString(R.string.auto_clean_recommend_desc));
            // This replaces any listener from an earlier bind, so binding again with the other
            // flag switches the button's action.
            actionButton.setOnClickListener(view -> enableAutoClean());
            StatisticSender.sendPropEventBasic("show", "autoClean", "finish");
        } else {
            iconView.setImageResource(R.drawable.result_img_noticeclean);
            // The installed-app count fills the placeholder as text, and the whole string is then
            // parsed as HTML.
            String description = getResources().getString(R.string.notification_recommend_desc,
                    String.valueOf(AppDataCenter.getInstance().getInstalledApps().size()));
            titleView.setText(R.string.not_title);
            descView.setText(Html.fromHtml(description));
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotificationGuide();
                }
            });
            StatisticSender.sendPropEventBasic("show", "notificationClean", "finish");
        }
        actionButton.getAnimHelper().playBounce();
    }

    private void openNotificationGuide() {
        if (getContext() == null) {
            return;
        }

        Intent intent = new Intent(AppActivityTracker.getContext(), NotificationGuideActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the view's context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

        StatEvent event = new StatEvent.Builder()
                .setEventName("click")
                .setType("notificationClean")
                .setPageName("finish")
                .build();
        StatisticSender.sendPropEvent(event);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    private void enableAutoClean() {
        // While this switch stays on, shouldRecommendAutoClean returns false.
        AppSettings.setAutoCleanLocalSwitch(true);
        ToastUtils.show(getResources().getString(R.string.auto_clean_switch_open_hint));
        StatisticSender.sendPropEventBasic("click", "autoClean", "finish");
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (actionButton != null) {
            actionButton.getAnimHelper().cancelAnimation();
        }
    }

    /**
     * Gives the owner the same cancel that onDetachedFromWindow performs.
     */
    public void stopAnimation() {
        if (actionButton != null) {
            actionButton.getAnimHelper().cancelAnimation();
        }
    }

    /**
     * True when either card qualifies; bind's flag still picks which card is shown.
     */
    public static boolean shouldRecommend() {
        return shouldRecommendAutoClean() || shouldRecommendNotification();
    }

    public static boolean shouldRecommendAutoClean() {
        boolean showRecommendAutoClean;
        long lastRecommendAutoTime = CleanSettings.getRecommendAutoLastTime(AppActivityTracker.getContext());
        long currentTimeMills = System.currentTimeMillis();
        // The check is strictly greater than 24 hours, and Math.abs also counts a clock moved
        // back. For example, a stored hour of 10 and a current hour of 35 give 25 hours, which
        // passes.
        showRecommendAutoClean = Math.abs(currentTimeMills - lastRecommendAutoTime) > TimeUnit.HOURS.toMillis(24);
        boolean isAutoCleanLocalSwitch = AppSettings.isAutoCleanLocalSwitch();
        // Also needs the local auto-clean switch off and the auto-clean recommend setting on.
        return showRecommendAutoClean && !isAutoCleanLocalSwitch && AppSettings.isAutoCleanRecommend();
    }

    public static boolean shouldRecommendNotification() {
        boolean showRecommendAutoClean;
        // Reads the same stored time as shouldRecommendAutoClean, so both gates open together.
        long lastRecommendAutoTime = CleanSettings.getRecommendAutoLastTime(AppActivityTracker.getContext());
        long currentTimeMills = System.currentTimeMillis();
        showRecommendAutoClean = Math.abs(currentTimeMills - lastRecommendAutoTime) > TimeUnit.HOURS.toMillis(24);
        // Needs an API level above JELLY_BEAN_MR2 and AppIconLoader reporting notification
        // support.
        boolean notificationSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                && AppIconLoader.isNotificationSupported();

        // This blocks the card only when both calls return true; either one alone does not.
        boolean isBlockClean = AppIconLoader.isCleanBlocked()
                && AppSettings.isEnableCleanNotification();
        return showRecommendAutoClean && notificationSupported && !isBlockClean && AppSettings.isNotificationCleanRecommend();
    }
}
