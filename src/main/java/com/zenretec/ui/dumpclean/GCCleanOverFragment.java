/*
 * Result screen shown after a cleaning pass, built on DefaultCleanOverFragment. It carries the
 * deleted size in its arguments, posts an enabled StatusInfo with text "clean" on the default
 * EventBus when created, drops the first type-5 item from the loaded clean items, and inflates a
 * header describing the freed size. Header visibility is held in headVisible and read when the
 * header is created, while showHeadView also updates a header that already exists.
 */
package com.zenretec.ui.dumpclean;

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

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GCCleanOverFragment extends DefaultCleanOverFragment {
    private View headRootView;
    private boolean headVisible = true;

    /**
     * The size is packed by the parent's buildArguments along with 0 for its second value, and
     * read back in createHeadView under "bundle_key_delete_size".
     */
    public static GCCleanOverFragment newInstance(long deleteSize) {
        GCCleanOverFragment fragment = new GCCleanOverFragment();
        fragment.setArguments(fragment.buildArguments(deleteSize, 0));
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.text = "clean";
        statusInfo.enabled = true;
        EventBus.getDefault().post(statusInfo);
    }

    @Override
    protected void onCleanItemsLoaded(List<CleanItem> items) {
        // Null or empty lists pass untouched; the list is changed in place, so the caller's list
        // loses the item.
        if (items != null && items.size() > 0) {
            // Remove the first item of type 5
            Iterator<CleanItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                CleanItem item = iterator.next();
                if (item != null && 5 == item.type) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected View createHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        if(getArguments()!=null){
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }
        headView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        headRootView = headView.findViewById(R.id.head_root_view);
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        // The size must split into exactly two parts, a number and a unit, or the description
        // keeps its inflated text.
        String[] sizeDesc = SizeFormatter.splitSizeParts(deleteSize);
        if(sizeDesc!=null && sizeDesc.length == 2){
            String size = sizeDesc[0];
            String unit = sizeDesc[1];
            String descText = AppActivityTracker.getContext().getString(R.string.gc_clean_result_desc, size+unit);
            TextView cleanDesc = (TextView) headView.findViewById(R.id.tv_clean_desc);
            // The formatted string is parsed as HTML, so any markup in the resource styles the
            // size.
            cleanDesc.setText(Html.fromHtml(descText));
        }
        return headView;
    }

    /**
     * Only clears the flag, so a header already built stays visible until createHeadView runs
     * again.
     */
    public void hideHeadView() {
        headVisible = false;
    }

    public void showHeadView() {
        headVisible = true;
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getAdPosition() {
        return "clean";
    }
}
