/*
 * Supplies the resident-notification models. Each call creates a new settings model and a new
 * accelerate model, but the resident model is one shared instance, so state written through it is
 * visible to every caller.
 */
package com.zenretec.util.notificationmanage.residentnotification.model;

import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModelImpl;

/**
 * 数据模型Factory
 */

public class ModelFactory {

    private ModelFactory() {
    }

    public static SettingsModel getSettingsModel() {
        return new SettingsModelImpl();
    }

    public static ResidentModel getResidentModel() {
        return ResidentModelImpl.getInstance();
    }

    public static AccelerateModel getAccelerateModel() {
        return new SharedPrefsAccelerateModel();
    }
}
