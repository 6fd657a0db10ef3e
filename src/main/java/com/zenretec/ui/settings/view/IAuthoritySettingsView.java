/*
 * The contract the authority settings presenter uses to push list rows back to its view.
 */
package com.zenretec.ui.settings.view;

import com.cytaro.DialogOptions;

import java.util.List;

public interface IAuthoritySettingsView {
    void renderListData(List<DialogOptions> data);
}
