/*
 * Lists the items held in CleanFilterStore and shows the empty layout when there are none.
 * initViews must run before loadTrustedItems, because loading refreshes the adapter that initViews
 * builds around the trustedItems list.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrevik.libclean.CleanFilterStore;
import com.melrevik.libclean.JunkScanItem;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.util.ArrayList;
import java.util.List;

public class CleanTrustActivity extends ImmersiveActivity {

    private List<JunkScanItem> trustedItems = new ArrayList<JunkScanItem>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_trust);
        initViews();
        loadTrustedItems();
    }

    private void loadTrustedItems() {
        // The list handed to the adapter is cleared and refilled in place, then the adapter is
        // notified, rather than a new list being assigned.
        List<JunkScanItem> items = new CleanFilterStore(this).getAllItems();
        trustedItems.clear();
        trustedItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        ListView listView = (ListView) this.findViewById(R.id.lv_list);
        LinearLayout emptyView = (LinearLayout) this.findViewById(R.id.emptylay);
        listView.setEmptyView(emptyView);

        adapter = new CleanItemAdapter(this, trustedItems);
        listView.setAdapter(adapter);
    }
}
