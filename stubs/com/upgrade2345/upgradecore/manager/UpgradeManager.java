// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.upgradecore.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.upgrade2345.commonlib.bean.UpgradeResponse;
import com.upgrade2345.commonlib.interfacz.IUpgradeCallback;
import com.upgrade2345.upgradecore.config.UpgradeConfig;
import com.zenretec.library.http.HttpConfig;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the maker's upgrade SDK: a check asks the server stand-in (HttpConfig's base URL,
 * as the app's own requests) for the newest version of the app key given to init, the file
 * /upgrade/&lt;app key&gt;.json ({"versionCode": newest, "forceUpdate": forced}), off the main
 * thread, and answers on the main thread: onResponseUpgrade with what was served, then
 * onFinishUpgrade; a failed request or an unreadable answer gets onErrorUpgrade (the HTTP status,
 * or -1 when there was none). The app's code compares the version with the installed one. It shows
 * no dialog and downloads nothing; switches are kept.
 */
public class UpgradeManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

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

    public static void checkUpdate(Context context, boolean manual, final IUpgradeCallback callback) {
        if (callback == null) {
            return;
        }
        final String url = HttpConfig.getBaseUrl() + "/upgrade/" + (config == null ? "" : config.getAppkey()) + ".json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpgradeResponse answer = null;
                int status = -1;
                String error = null;
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    status = response.code();
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + status);
                    }
                    JSONObject served = new JSONObject(response.body().string());
                    answer = new UpgradeResponse(String.valueOf(served.getInt("versionCode")), served.optBoolean("forceUpdate"));
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                answer(callback, answer, status, error);
            }
        }, "upgrade-check").start();
    }

    private static void answer(final IUpgradeCallback callback, final UpgradeResponse answer, final int status, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    callback.onErrorUpgrade(status, error);
                    return;
                }
                callback.onResponseUpgrade(answer);
                callback.onFinishUpgrade();
            }
        });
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
