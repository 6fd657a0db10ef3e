// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.upgradecore.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.upgrade2345.commonlib.bean.UpgradeResponse;
import com.upgrade2345.commonlib.interfacz.IUpgradeCallback;
import com.upgrade2345.upgradecore.config.UpgradeConfig;

/**
 * Stand-in for the maker's upgrade SDK: the maker's update server is not available, so every check
 * answers, on the main thread, that the newest version is the installed one (onResponseUpgrade
 * with the installed versionCode, not forced), then onFinishUpgrade. Switches are kept.
 */
public class UpgradeManager {

    private static Application application;
    private static boolean debug;
    private static UpgradeConfig config;
    private static boolean staticDownloadSwitch;
    private static boolean upgradeDialogShowSwitch;
    private static boolean staticDownloadDialogShowSwitch;

    public static void init(Application app, boolean debugMode, UpgradeConfig upgradeConfig) {
        application = app;
        debug = debugMode;
        config = upgradeConfig;
    }

    public static void checkUpdate(final Context context, boolean manual, final IUpgradeCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponseUpgrade(new UpgradeResponse(String.valueOf(installedVersionCode(context)), false));
                callback.onFinishUpgrade();
            }
        });
    }

    private static int installedVersionCode(Context context) {
        Context ctx = context != null ? context : application;
        if (ctx == null) {
            return 0;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setStaticDownloadSwitch(boolean on) {
        staticDownloadSwitch = on;
    }

    public static void setUpgradeDialogShowSwitch(boolean on) {
        upgradeDialogShowSwitch = on;
    }

    public static void setStaticDownLoadUpgradeDialogShowSwitch(boolean on) {
        staticDownloadDialogShowSwitch = on;
    }
}
