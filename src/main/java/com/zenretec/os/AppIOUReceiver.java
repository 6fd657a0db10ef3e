/*
 * Reacts to package install and removal broadcasts by refreshing the file browser and keeping
 * AppDataCenter's app list in step. The package name comes from the intent's data URI: for
 * example, package:com.example.app gives com.example.app. The app's own package is skipped. A
 * removal that is not part of an update either goes to TaskService for uninstall handling, when
 * the dialog check passes and external storage is mounted, or is removed from AppDataCenter
 * directly. Any exception is caught and printed so the broadcast never crashes the app.
 */
package com.zenretec.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.os.init.TaskService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.dumpclean.ClearUnInstallDialog;
import com.zenretec.ui.filebrowser.FileBrowserNotifier;

/**
 * 处理安装和卸载
 */

public class AppIOUReceiver extends BroadcastReceiver {

    public static final String UNINSTALLER_ACTIVITY = "com.android.packageinstaller.UninstallerActivity";
    public static final String UNINSTALL_APP_PROGRESS = "com.android.packageinstaller.UninstallAppProgress";
    public static final String PACKAGE_NAME_EXTRA = "packageName";
    public static final String REPLACING_EXTRA = "extra_replacing";
    private static final String TAG = "AppInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // packageName stays null when the intent carries no data, and is then passed on as null to
        // the calls below.
        String packageName = null;
        if (intent.getData() != null) {
            packageName = intent.getData().getSchemeSpecificPart();
            Log.i(TAG, "packageName:" + packageName);
        }
        // Matches the package name set in CleanApplication.injectAppUtils, so broadcasts about
        // this app itself are ignored.
        if ("com.speed.wclean".equals(packageName)) {
            return;
        }
        String action = intent.getAction();

        try {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // 安装卸载时通知文件浏览刷新
                FileBrowserNotifier.getInstance(AppActivityTracker.getContext()).notifyChange(Integer.valueOf(3));

                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    AppDataCenter.getInstance().updateApp(packageName, true);

                } else {
                    // replacing is true when the removal is part of an update. In that case the
                    // app is neither sent to TaskService nor removed from AppDataCenter.
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    boolean isOnUninstallState = (ClearUnInstallDialog.shouldShowDialog() && !replacing && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));

                    if (isOnUninstallState) {
                        Intent serviceIntent = new Intent(context, TaskService.class);
                        serviceIntent.setAction("action_app_uninstalled");
                        serviceIntent.putExtra(PACKAGE_NAME_EXTRA, packageName);
                        // replacing is always false on this branch, because isOnUninstallState
                        // requires !replacing.
                        serviceIntent.putExtra(REPLACING_EXTRA, replacing);
                        ServiceStarter.startService(context, serviceIntent);
                    } else if (!replacing) {
                            AppDataCenter.getInstance().removeApp(packageName);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
