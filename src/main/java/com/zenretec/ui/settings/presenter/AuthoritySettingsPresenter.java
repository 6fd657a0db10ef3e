package com.zenretec.ui.settings.presenter;

import android.os.Bundle;

import com.cytaro.DialogOptions;
import com.zenretec.R;
import com.zenretec.ui.settings.view.IAuthoritySettingsView;
import com.zenretec.util.AppIconLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the permission list: a group header and the notification-access row (style 2), whose
 * button is enabled while access is missing. The list is rebuilt on resume when access changed.
 */
public class AuthoritySettingsPresenter implements IAuthoritySettingsPresenter {
    private static final int STYLE_NOTIFICATION_ACCESS = 2;

    private final IAuthoritySettingsView view;
    private boolean accessGranted;
    private boolean rendered;

    public AuthoritySettingsPresenter(IAuthoritySettingsView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle arguments) {
        accessGranted = AppIconLoader.hasNotificationAccess();
    }

    /** The view's list exists from here on; the first resume renders it. */
    @Override
    public void onResume() {
        if (!rendered || accessGranted != AppIconLoader.hasNotificationAccess()) {
            render();
        }
    }

    @Override
    public void onItemClick() {
    }

    @Override
    public void onFinish() {
    }

    private void render() {
        accessGranted = AppIconLoader.hasNotificationAccess();
        List<DialogOptions> items = new ArrayList<>();

        DialogOptions header = new DialogOptions();
        header.position = DialogOptions.GRAVITY_SECOND;
        header.titleRes = R.string.permission_title;
        items.add(header);

        DialogOptions access = new DialogOptions();
        access.position = DialogOptions.GRAVITY_FIRST;
        access.style = STYLE_NOTIFICATION_ACCESS;
        access.titleRes = R.string.authority_notification_title;
        access.messageRes = R.string.authority_notification_content;
        access.buttonRes = accessGranted ? R.string.authority_opened : R.string.authority_open;
        access.cancelable = !accessGranted;
        items.add(access);

        if (view != null) {
            rendered = true;
            view.renderListData(items);
        }
    }
}
