/*
 * Calls the presenter makes on the protection screen to update its permission rows and progress
 * count, show its dialog or completed state, and start permission requests.
 */
package com.zenretec.ui.home.protect;

/**
 * The real-time protection screen as seen by ProtectPresenter.
 */
public interface ProtectView {
    void hidePowerLayout();

    void updatePowerLayout(boolean isSuccess);

    void updateNotifyMLayout(boolean isSuccess);

    void hideNotifyPLayout(boolean isSuccess);

    void updateProtectProgress(int unprotectedNum);

    void showDetainDialog();

    void showProtectCompleted();

    void startRequestNotifyPPermission();

    void startRequestNotifyMPermission();
}
