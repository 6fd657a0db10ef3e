/*
 * Contract between the APK list screen and its presenter: lifecycle calls, check and delete events
 * for groups and items, app install and uninstall notices, and statistic events.
 */
package com.zenretec.ui.manager.presenter;

import android.support.annotation.NonNull;

import com.melrevik.libclean.mode.ApkSubItem;

public interface IApkPresenter {
    void onCreate();

    void onCreateView();

    void onStop();

    void onDestroy();

    void onItemChecked(@NonNull ApkSubItem item);

    void onGroupChecked(int type);

    void onItemDeleted(@NonNull ApkSubItem item);

    void onAppInstall(@NonNull String app);

    void onAppUninstall(@NonNull String app);

    void sendEvent(@NonNull String event);
}
