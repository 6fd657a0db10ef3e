package com.zenretec.ui.recyclebin;

import java.io.File;
import java.util.List;

/**
 * Recycle-bin page events for the hosting activity.
 */
public interface OnRecycleBinListener {
    void onCheckChanged(List<File> files, boolean isCheck);

    void onPageDataEmpty(boolean empty);
}
