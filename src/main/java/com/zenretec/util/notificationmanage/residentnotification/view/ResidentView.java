package com.zenretec.util.notificationmanage.residentnotification.view;

import com.cytaro.ResidentViewData;

/**
 * Host of the resident toolbar notification. updateMemoryPercent is called from a Timer thread.
 */
public interface ResidentView {
    void showResidentView(ResidentViewData data);

    void hideResidentView();

    void updateMemoryPercent(ResidentViewData data);

    void updateRedPoint(ResidentViewData data);

    void updateRubbishInfo(ResidentViewData data);

    /** cause 0 is none; 257-262 are NotificationHelper.ID_NO_*. */
    void showNotification(int cause);
}
