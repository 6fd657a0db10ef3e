package com.zenretec.ui.settings.presenter;

import android.os.Bundle;

/**
 * Presenter of the permission settings list.
 */
public interface IAuthoritySettingsPresenter {
    void onCreate(Bundle arguments);

    void onResume();

    void onItemClick();

    void onFinish();
}
