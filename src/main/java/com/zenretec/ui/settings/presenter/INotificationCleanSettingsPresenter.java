/*
 * Declares the lifecycle, switch-tap and package install/uninstall hooks of the notification-clean
 * settings presenter.
 */
package com.zenretec.ui.settings.presenter;

/**
 * Presenter of the notification-clean settings list.
 */
public interface INotificationCleanSettingsPresenter {
    void onViewCreated();

    void onActivityCreated();

    void onSwitcherClick(int index);

    void onInstall(String packageName);

    void onUninstall(String packageName);
}
