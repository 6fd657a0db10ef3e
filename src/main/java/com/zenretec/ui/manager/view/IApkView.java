/*
 * Callbacks by which ApkPresenter drives the APK list screen: scan start and path progress, list
 * and group refreshes, total and checked byte counts, and the end of scanning and of cleaning.
 */
package com.zenretec.ui.manager.view;

import android.support.annotation.NonNull;

import com.melrevik.libclean.mode.ApkGroupItem;

import java.util.List;

/**
 * View contract of the APK list screen, driven by ApkPresenter.
 */
public interface IApkView {
    void onScanStart(@NonNull List<ApkGroupItem> groups);

    void refreshPathView(String path);

    void refreshListView();

    void refreshView(long totalBytes, long checkedBytes);

    void refreshGroup();

    void refreshHeader(long totalBytes);

    void refreshBottom(long checkedBytes);

    void notifyScanOver(long totalBytes);

    void notifyCleanOver();

    void renderNewData(@NonNull List<ApkGroupItem> groups);
}
