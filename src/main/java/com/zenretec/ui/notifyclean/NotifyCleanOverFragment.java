/*
 * Result page shown after a notification clean, built on DefaultCleanOverFragment. onCreate logs a
 * statistic and posts a StatusInfo on the EventBus marking notification clean as enabled.
 * createHeadView reads the cleaned count from the arguments to pick the headline text. It also
 * reports through OnShowListener whether the settings entry should appear. The showHead flag, set
 * by createHeadContainer, hideHeadView and showHeadView, decides whether the head is visible when
 * created or revealed later.
 */
package com.zenretec.ui.notifyclean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytaro.CleanItem;
import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotifyCleanOverFragment extends DefaultCleanOverFragment {
    private static final String KEY_CLEAN_COUNT = "key_clean_count";

    /**
     * Read when the head view is created; set false to create it hidden.
     */
    private boolean showHead = true;
    private LinearLayout headRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticSender.recordEvent("notificationclean_finish_show");
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.text = "notificationClean";
        statusInfo.enabled = true;
        EventBus.getDefault().post(statusInfo);
    }

    @Override
    protected void onCleanItemsLoaded(List<CleanItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (Iterator<CleanItem> iterator = items.iterator(); iterator.hasNext(); ) {
            CleanItem item = iterator.next();
            if (item != null && 1 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    public static NotifyCleanOverFragment newInstance(long count, long target) {
        NotifyCleanOverFragment overFragment = new NotifyCleanOverFragment();
        // The base arguments get 0L as their first value; the real count is stored separately
        // under KEY_CLEAN_COUNT.
        Bundle bundle = overFragment.buildArguments(0L, target);
        bundle.putLong(KEY_CLEAN_COUNT, count);
        overFragment.setArguments(bundle);
        return overFragment;
    }

    @Override
    protected View createHeadView() {
        long cleanCount = 0;
        if (getArguments() != null) {
            cleanCount = getArguments().getLong(KEY_CLEAN_COUNT);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.common_clean_over_result, headContainer, false);

        TextView cleanDescText = (TextView) view.findViewById(R.id.tv_clean_desc);

        headRootView = (LinearLayout) view.findViewById(R.id.head_root_view);
        headRootView.setVisibility(showHead ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        // The settings entry is offered only when the manager is enabled and the service's
        // notificationsFiltered flag is true; the listener must be set before the head is created
        // to receive it.
        boolean showSetting = NotificationCleanManager.isEnabled() ? NotificationCleanService.notificationsFiltered : false;
        if (showListener != null) {
            showListener.onShowSetting(showSetting);
        }
        // A positive count fills the formatted string as HTML; a failure while formatting leaves
        // the text view as inflated. A count of zero shows the no-cache message.
        if (cleanCount > 0) {
            try {
                String shownText = getString(R.string.notification_result_clean_count, cleanCount);
                cleanDescText.setText(Html.fromHtml(shownText));
            } catch (Exception e) {

            }
        } else {
            cleanDescText.setText(R.string.notification_clean_no_cache);
        }

        return view;
    }

    /**
     * Called as the page starts to slide in, before the fragment's view exists: the head is then
     * created hidden and showHeadView reveals it when the slide ends.
     */
    public void createHeadContainer() {
        if (headRootView == null) {
            showHead = false;
        }
    }

    public void hideHeadView() {
        showHead = false;
    }

    /**
     * If the view already exists it is shown at once; otherwise the true flag makes createHeadView
     * show it.
     */
    public void showHeadView() {
        showHead = true;
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getAdPosition() {
        return "notificationClean";
    }

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    private OnShowListener showListener;

    public interface OnShowListener {
        void onShowSetting(boolean show);
    }
}
