/*
 * The host has to call setJunkGroups and setTotalSize before the view is created. If it does not,
 * the list gets no adapter and the title colour is computed from a size of 0. Only a host activity
 * that implements the listener interface receives events. The listener is captured in onAttach and
 * cleared in onDetach, and the handler's messages are flushed in onDestroy.
 */
package com.zenretec.ui.dumpclean.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.JunkListAdapter;

import java.util.List;

/**
 * Scan result page of SilverActivity: the junk groups in an expandable list (JunkListAdapter).
 * Each selection change of the adapter (message 257) is handed to the host, which recomputes its
 * "clean all" button; the title takes the colour of the found size's band.
 */
public class ScanFinishFragment extends Fragment {
    private static final int MSG_SELECTION_CHANGED = 257;

    private List<JunkGroup> junkGroups;
    private long totalSize;
    private OnScanFinishFragmentInteractionListener listener;
    private JunkListAdapter adapter;

    /**
     * Runs on the main looper and is handed to JunkListAdapter. Messages with any other code, or
     * arriving while no listener is attached, are dropped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SELECTION_CHANGED && listener != null) {
                listener.callback();
            }
        }
    };

    public static ScanFinishFragment newInstance() {
        return new ScanFinishFragment();
    }

    public void setJunkGroups(List<JunkGroup> groups) {
        this.junkGroups = groups;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnScanFinishFragmentInteractionListener) {
            listener = (OnScanFinishFragmentInteractionListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_finish, container, false);
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.elv_junk_list);
        // With null groups the list stays without an adapter, and no selection messages can
        // arrive.
        if (junkGroups != null) {
            adapter = new JunkListAdapter(getActivity(), junkGroups, handler);
            listView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so totalSize must already be set by this point.
        if (listener != null) {
            listener.updateTitleColor(ContextCompat.getColor(view.getContext(), sizeColor(totalSize)));
        }
    }

    /**
     * Same bands as the scanning page: up to 30 MB green, up to 300 MB orange, more red.
     */
    private static int sizeColor(long size) {
        // The megabyte limits are multiplied as longs, so large sizes cannot overflow int. Both
        // bounds are inclusive. With limits of 30 and 300, exactly 31,457,280 bytes is green, and
        // 50 MB (52,428,800 bytes) is orange because it is at most 314,572,800.
        if (size <= CleanThresholds.LOW_LIMIT * 1024L * 1024L) {
            return R.color.clean_scan_size_green;
        } else if (size <= CleanThresholds.HIGH_LIMIT * 1024L * 1024L) {
            return R.color.clean_scan_size_orange;
        }
        return R.color.clean_scan_size_red;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here keeps late adapter messages from reaching a detached host.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued selection messages so none are handled after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnScanFinishFragmentInteractionListener {
        void callback();

        void updateTitleColor(int color);
    }
}
