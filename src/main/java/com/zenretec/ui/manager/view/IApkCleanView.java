package com.zenretec.ui.manager.view;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * View contract of the APK clean run, driven by ApkCleanPresenter.
 */
public interface IApkCleanView {
    void renderAnimData(@NonNull List<Object> datas, long totalSize);

    void refreshHeader(long size);

    void renderNewData(@NonNull List<Object> datas);

    void startNextCleanAnim();

    void startCleanOverAnim();

    void startResultAnim(long size);

    void startListAnim();
}
