/*
 * Shows the result screen after a video clean: it posts a "videoClean" status event when created,
 * drops type-4 entries from the loaded clean list, and builds a head view that describes how much
 * was deleted. The head view's visibility follows resultVisible. createHeadContainer clears that
 * flag and showResultView sets it, so a caller can keep the head hidden until it calls
 * showResultView.
 */
package com.zenretec.ui.videoclean.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytaro.CleanItem;
import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.SizeFormatter;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCleanOverFragment extends DefaultCleanOverFragment {

    private View resultView;

    private boolean resultVisible = true;

    /**
     * Puts the run time and deleted size into the fragment arguments through the base class's
     * buildArguments, so they are restored with the fragment.
     */
    public static VideoCleanOverFragment newInstance(long runnerTime, long deleteSize) {
        VideoCleanOverFragment instance = new VideoCleanOverFragment();
        Bundle bd = instance.buildArguments(runnerTime, deleteSize);
        instance.setArguments(bd);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate posts this event on the default EventBus, and that includes re-creation
        // after a configuration change.
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.text = "videoClean";
        statusInfo.enabled = true;
        EventBus.getDefault().post(statusInfo);
    }

    @Override
    protected void onCleanItemsLoaded(List<CleanItem> datas) {
        if (datas != null && datas.size() > 0) {
            Iterator<CleanItem> iterator = datas.iterator();
            while (iterator.hasNext()) {
                CleanItem child = iterator.next();
                // items of sub type 4 are not listed in the video clean result
                if (child != null && 4 == child.type) {
                    iterator.remove();
                }

            }
        }
    }

    @Override
    protected View createHeadView() {
        // resultVisible is read once here. createHeadContainer must run before this to start the
        // head hidden, and later changes go through showResultView.
        resultView = LayoutInflater.from(getActivity()).inflate(com.zenretec.R.layout.common_clean_over_result, headContainer, false);
        resultView.setVisibility(resultVisible ? View.VISIBLE : View.GONE);
        bindCleanDesc(resultView, deleteSize);
        return resultView;
    }

    /**
     * Static, so any result view can be filled without a fragment. A size of zero or less shows
     * the no-cache text. Otherwise the first two parts from splitSizeParts are joined with no
     * separator, so parts {"12.5", "MB"} would give "12.5MB" inside the HTML-formatted string.
     */
    public static void bindCleanDesc(View resultView, long deleteSize) {
        if (resultView == null) {
            return;
        }
        resultView.findViewById(com.zenretec.R.id.shadow_bg).setVisibility(View.VISIBLE);
        TextView descView = (TextView) resultView.findViewById(com.zenretec.R.id.tv_clean_desc);
        if (deleteSize <= 0) {
            descView.setText(AppActivityTracker.getContext().getString(com.zenretec.R.string.video_clean_no_cache));
        } else {
            String[] parts = SizeFormatter.splitSizeParts(deleteSize);
            descView.setText(Html.fromHtml(AppActivityTracker.getContext().getString(com.zenretec.R.string.video_clean_result_desc, parts[0] + parts[1])));
        }

    }

    @Override
    protected String getAdPosition() {
        // Same "videoClean" key as the status event posted in onCreate.
        return "videoClean";
    }

    /**
     * Only clears the flag, so a head view that already exists keeps its current visibility.
     */
    public void createHeadContainer() {
        resultVisible = false;
    }

    /**
     * The flag is set before the guard, so a head view created later by createHeadView also comes
     * out visible.
     */
    public void showResultView() {
        resultVisible = true;
        // Nothing more until the fragment is added and the head view exists.
        if (!isAdded() || resultView ==null) {
            return;
        }
        resultView.setVisibility(View.VISIBLE);
    }
}
