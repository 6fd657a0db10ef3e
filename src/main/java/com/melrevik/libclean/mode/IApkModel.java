/*
 * Contract for the APK scan model implemented by ApkModelImpl: grouped results, scan timestamps,
 * scan roots and byte counters.
 */
package com.melrevik.libclean.mode;

import android.support.annotation.NonNull;

import java.util.List;

public interface IApkModel {
    /**
     * One minute in milliseconds; scan results younger than this are reused.
     */
    long DATA_RESERVE_TIME = 1 * 60 * 1000;
    long LEAST_ANIM_TIME = 6000;

    List<ApkGroupItem> getApkList();

    List<ApkGroupItem> getInitialList();

    long getLastScanTime();

    void setScanTime(long time);

    List<String> getPathList();

    void addNewItem(@NonNull ApkSubItem item);

    long getTotalBytes();

    long getCheckedBytes();

    void addDeleteBytes(long bytes);

    long getDeleteBytes();

    void resetDeleteBytes();

    void checkRepeat(ApkSubItem item);
}
