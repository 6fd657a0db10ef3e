package com.zenretec.util.notificationmanage.residentnotification.presenter;

/**
 * Presenter of the memory boost page.
 */
public interface AcceleratePresenter {
    void startAccelerateAnim();
}
