/*
 * Shows the final screen after APK cleaning, as a DefaultCleanOverFragment set up for the
 * "appClean" position. On creation it posts an enabled "appClean" StatusInfo on the default
 * EventBus. Its header repeats the parent's result text for deleteSize. The header can be kept
 * hidden: createHeadContainer clears headVisible before the head view is built, and showHeadView
 * sets it again and reveals the view if it already exists.
 */
package com.zenretec.ui.manager;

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
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.SizeFormatter;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApkCleanOverFragment extends DefaultCleanOverFragment {

    private LinearLayout headRootView;
    /**
     * Defaults to true, so the header shows as soon as it is built unless createHeadContainer is
     * called first.
     */
    private boolean headVisible = true;

    public static ApkCleanOverFragment newInstance(long deleteSize, long delayMillis) {
        ApkCleanOverFragment fragment = new ApkCleanOverFragment();
        Bundle bundle = fragment.buildArguments(deleteSize, delayMillis);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.text = "appClean";
        statusInfo.enabled = true;
        EventBus.getDefault().post(statusInfo);
    }

    @Override
    protected void onCleanItemsLoaded(List<CleanItem> cleanItems) {
        // A null or empty list is left as it is.
        if (cleanItems == null || cleanItems.size() <= 0) {
            return;
        }
        // Drop the first item of type 3
        for (Iterator<CleanItem> iter = cleanItems.iterator(); iter.hasNext(); ) {
            CleanItem job = iter.next();
            if (job != null && 3 == job.type) {
                iter.remove();
                // Stops after the first match, so any later type 3 items stay. Null entries are
                // skipped.
                break;
            }
        }
    }

    @Override
    protected View createHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        headView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        headRootView = (LinearLayout) headView.findViewById(R.id.head_root_view);
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        TextView cleanResultTextView = (TextView) headView.findViewById(R.id.tv_clean_desc);

        if (deleteSize <= 0) {
            cleanResultTextView.setText(getString(R.string.no_apk));
        } else {
            String[] sizes = SizeFormatter.splitSizeParts(deleteSize);
            cleanResultTextView.setText(Html.fromHtml(getString(R.string.apk_clean_result_desc, sizes[0] + sizes[1])));
        }
        return headView;
    }

    public void createHeadContainer() {
        headVisible = false;
    }

    public void showHeadView() {
        headVisible = true;
        // Does nothing more until the fragment is attached and its head view has been built.
        if (!isAdded() || null == headRootView) {
            return;
        }
        headRootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getAdPosition() {
        return "appClean";
    }
}
