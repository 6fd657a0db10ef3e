/*
 * Shared base for recycle-bin pages: holds the listener that the host sets and forwards selection
 * changes to it, dropping them while no listener is set.
 */
package com.zenretec.ui.recyclebin.fragment;

import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.recyclebin.OnRecycleBinListener;
import com.zenretec.ui.recyclebin.RecycleBinActivity;

import java.io.File;
import java.util.List;

public abstract class BaseRecycleBinFragment extends BaseFragment implements RecycleBinActivity.OnRecycleBinFrameListener {

    /**
     * Set by the host through setListener and may stay null, so every use checks it first.
     */
    protected OnRecycleBinListener listener;

    public void setListener(OnRecycleBinListener listener) {
        this.listener = listener;
    }

    protected void notifyCheckChanged(List<File> selectedFiles, boolean isCheckAll) {
        if (listener != null) {
            listener.onCheckChanged(selectedFiles, isCheckAll);
        }
    }
}
