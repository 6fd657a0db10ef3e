/*
 * The contract for pushing ShareOptions rows to the notification clean settings screen.
 */
package com.zenretec.ui.settings.view;

import com.cytaro.ShareOptions;

import java.util.List;

public interface INotificationCleanSettingsView {
    void renderSettingsData(List<ShareOptions> data);
}
