package com.zenretec.ui.settings.presenter;

/**
 * Presenter of the main settings list.
 */
public interface ISettingsPresenter {
    void onCreate();

    void onViewCreated();

    void onResume();

    void onSetAccessibility(int position);

    void onStartCheckUpgrade();

    void onFinishCheckUpgrade();
}
