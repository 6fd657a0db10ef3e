/*
 * End-screen variant for the picture clean, built on DefaultCleanOverFragment: it announces itself
 * over EventBus when created, removes one item type from the loaded clean items, and builds a
 * header that states the deleted size. The same "picClean" string serves as both the event text
 * and the ad position.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytaro.CleanItem;
import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicCleanOverFragment2 extends DefaultCleanOverFragment {

    public static PicCleanOverFragment2 newInstance(long deleteSize) {
        PicCleanOverFragment2 instance = new PicCleanOverFragment2();
        // buildArguments receives the delete size and 0; createHeadView later reads the size back
        // from the arguments.
        instance.setArguments(instance.buildArguments(deleteSize, 0));
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusInfo status = new StatusInfo();
        status.text = "picClean";
        status.enabled = true;
        // Posted on every creation, so each new instance sends a fresh enabled StatusInfo that
        // carries "picClean".
        EventBus.getDefault().post(status);
    }

    @Override
    protected void onCleanItemsLoaded(List<CleanItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // The list is edited in place through the iterator so that the removal doesn't break the
        // loop; null entries are skipped, and the break means only the first matching item is
        // removed.
        Iterator<CleanItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CleanItem item = iterator.next();
            if (item == null) {
                continue;
            }
            // Drop the duplicated-photo entry from the result list
            if (6 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    protected View createHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);


        // When arguments exist the size is read again from them; otherwise the inherited
        // deleteSize value is used unchanged.
        if (getArguments() != null) {
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }

        String[] sizeStr = SizeFormatter.splitSizeParts(deleteSize);
        // The header text is set only when splitSizeParts yields exactly a number and a unit. Otherwise
        // the layout's own text stays.
        if (sizeStr != null && sizeStr.length == 2) {
            String text = sizeStr[0];
            String unit = sizeStr[1];

            TextView desTextView = (TextView) headView.findViewById(R.id.tv_clean_desc);
            desTextView.setText("已清理".concat(text).concat(unit).concat("垃圾"));
        }


        return headView;
    }

    @Override
    protected String getAdPosition() {
        return "picClean";
    }

}
