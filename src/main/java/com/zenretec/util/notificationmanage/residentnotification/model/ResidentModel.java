/*
 * Declares the stored state the resident notification bar is drawn from: skin and text colours,
 * memory percent, upgrade count, icon resource ids, last tips click time, and the rubbish size
 * text with its colour and default.
 */
package com.zenretec.util.notificationmanage.residentnotification.model;

/**
 * State of the resident toolbar notification.
 */
public interface ResidentModel {
    int getSkinColor();

    void setSkinColor(int skinColor);

    int getTextColor();

    void setTextColor(int textColor);

    int getMemoryPercent();

    void setMemoryPercent(int memoryPercent);

    int getUpgradeCount();

    void setUpgradeCount(int count);

    void setIconResIds(int[] resIds);

    int[] getIconResIds();

    boolean setTipsClickTime(long time);

    long getTipsClickTime();

    String getRubbishSize();

    void setRubbishSize(String rubbishSize);

    boolean resetRubbishSize();

    int getRubbishColor();

    String getDefaultRubbishSize();
}
