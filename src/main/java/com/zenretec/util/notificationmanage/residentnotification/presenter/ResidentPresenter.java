/*
 * Declares the updates the resident notification bar accepts: memory percent, red point, skin and
 * icon style, rubbish size, and screen-on and user-present events.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

/**
 * Presenter of the resident toolbar notification.
 */
public interface ResidentPresenter {
    void updateMemoryPercent(int percent);

    void updateRedPoint();

    void removeRedPoint();

    void updateSkinStyle();

    void updateIconStyle();

    void updateResidentView();

    void showResidentView();

    void updateRubbishSize(String rubbishSize);

    void resetRubbishSize();

    void onScreenOn();

    void onUserPresent();
}
