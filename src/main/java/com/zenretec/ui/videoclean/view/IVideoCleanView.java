package com.zenretec.ui.videoclean.view;

import com.melrevik.libclean.mode.VideoCacheGroup;

import java.util.List;

/**
 * Screen of the video cache clean, called on the main thread by the presenter.
 */
public interface IVideoCleanView {
    void onScanStart();

    void onTotalSizeChange(long size);

    void onScanOver(long size, List<VideoCacheGroup> result);

    void onDataChange(List<VideoCacheGroup> groups);

    void onGroupExpandedChange(int groupPosition);

    void onSelectedSizeChange(long size);

    void onCleanOver(long size);
}
