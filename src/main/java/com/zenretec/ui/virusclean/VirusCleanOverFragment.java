/*
 * Shows the result screen after the virus scan, reusing the default clean-over screen. It inflates
 * a header with a shadow background and a bold security label, and reports the ad position
 * "virus". It also drops the first item of type 10 from the loaded list in place. Whether the
 * header root starts visible is read from showHead when the header is created, so
 * hideHeadByDefault must be called before that, and showHeadRoot can reveal the header later.
 */
package com.zenretec.ui.virusclean;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytaro.CleanItem;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class VirusCleanOverFragment extends DefaultCleanOverFragment {
    private boolean showHead = true;
    private LinearLayout headRootView;

    public static VirusCleanOverFragment newInstance() {
        VirusCleanOverFragment fragment = new VirusCleanOverFragment();
        fragment.setArguments(fragment.buildArguments(0L, 0L));
        return fragment;
    }

    @Override
    protected void onCleanItemsLoaded(List<CleanItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // 移除第一个类型为 10 的条目
        Iterator<CleanItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CleanItem next = iterator.next();
            if (next != null && 10 == next.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    protected View createHeadView() {
        View cleanHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        headRootView = cleanHeadView.findViewById(R.id.head_root_view);
        // showHead is read only here, so changing it after the header exists has no effect; use
        // showHeadRoot instead.
        headRootView.setVisibility(showHead ? View.VISIBLE : View.GONE);
        // 虚影
        cleanHeadView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        TextView tvDesc = cleanHeadView.findViewById(R.id.tv_clean_desc);
        tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvDesc.setText(getString(R.string.security));
        return cleanHeadView;
    }

    public void hideHeadByDefault() {
        showHead = false;
    }

    public void showHeadRoot() {
        // Does nothing before the header view has been created or once the fragment is detached.
        if (!isAdded() || headRootView == null) {
            return;
        }
        headRootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getAdPosition() {
        return "virus";
    }
}
