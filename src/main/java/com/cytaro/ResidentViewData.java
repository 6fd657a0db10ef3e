/*
 * Holder for the values the resident notification shows, filled in one step from a ResidentModel
 * by bindModel and read through getters by ResidentNotificationHelper. Until bindModel runs,
 * fields hold Java defaults, so rubbishColor is 0, not the Integer.MIN_VALUE that the helper reads
 * as no colour.
 */
package com.cytaro;

import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;

public class ResidentViewData {
    private int skinColor;
    private int textColor;
    private int memoryPercent;
    private int upgradeCount;
    /**
     * Holds the model's array reference as returned, and the getter hands back that same array.
     */
    private int[] iconResIds;
    private String rubbishSize;
    private int rubbishColor;

    public int getSkinColor() {
        return skinColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getMemoryPercent() {
        return memoryPercent;
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    public int[] getIconResIds() {
        return iconResIds;
    }

    public String getRubbishSize() {
        return rubbishSize;
    }

    public int getRubbishColor() {
        return rubbishColor;
    }

    public ResidentViewData bindModel(ResidentModel model) {
        // A null model returns null and leaves every field unchanged; otherwise this is returned,
        // so new ResidentViewData().bindModel(model) can be passed straight on.
        if (model == null)
            return null;

        this.skinColor = model.getSkinColor();
        this.textColor = model.getTextColor();
        this.memoryPercent = model.getMemoryPercent();
        this.upgradeCount = model.getUpgradeCount();
        this.iconResIds = model.getIconResIds();
        this.rubbishSize = model.getRubbishSize();
        this.rubbishColor = model.getRubbishColor();

        return this;
    }
}
