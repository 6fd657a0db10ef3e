package com.zenretec.ui.settings.view;

import com.zenretec.ui.settings.SettingItem;

import java.util.List;

/**
 * Shows the rows of the main settings list.
 */
public interface ISettingsView {
    void renderData(List<SettingItem> items);

    void notifyDataSetChanged();
}
