package com.zenretec.ui.manager.presenter;

/**
 * Presenter contract for the APK clean run: lifecycle hooks, one clean step per call, and the
 * steps to the result and the info stream.
 */
public interface IApkCleanPresenter {
    void onCreate();

    void onCreateView();

    void onCleanItem();

    void readyToShowResult();

    void readyToShowInfoStream();
}
