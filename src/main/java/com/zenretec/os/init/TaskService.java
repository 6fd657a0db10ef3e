/*
 * Handles two kinds of started work. The first hashes the sorted list of known package names into
 * a statistics header. The second runs after an app is removed: it looks up the app's name and
 * leftover files and then shows a cleanup dialog. Start ids for hash jobs are kept in
 * pendingStartIds, and each job's finish listener removes its id, after which the service stops
 * itself once no id is left. The uninstall lookup runs on a background thread under the service
 * lock, because loadResidueInfo fills the shared appName and residueFiles fields; the dialog is
 * then started from the runnable given to runOnMainThread.
 */
package com.zenretec.os.init;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.utils.ApkInfoParser;
import com.cytaro.BackgroundExecutor;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.zenretec.library.util.ObjectUtils;
import com.zenretec.library.util.interfaces.TaskFinishListener;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.ClearUnInstallDialog;
import com.zenretec.util.CursorUtils;
import com.zenretec.util.ApkInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TaskService extends Service {
    private static final String TAG = "ActionService";

    public static final String ACTION_UPDATE = "market.action.update";

    public static final String ACTION_MARKET_ACTON_A = "market.acton.a";

    public static final String ACTION_SET_PACKAGES_MD5 = "market.action.set_packages_md5";

    public static final String ACTION_APP_UNINSTALLED = "action_app_uninstalled";
    /**
     * Start ids of hash jobs still running. Ids are added in onStartCommand and removed inside the
     * runnable given to BackgroundExecutor.runOnMainThread.
     */
    private HashSet<Integer> pendingStartIds = new HashSet<>();
    /**
     * Output of loadResidueInfo. It is reset to empty at the start of a lookup and then takes a
     * decrypted row name or the installed app's name.
     */
    private String appName;
    /**
     * Output of loadResidueInfo: paths under external storage that still exist. It is set back to
     * null after each uninstall has read it.
     */
    private ArrayList<String> residueFiles;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and unknown actions go straight to stopIfIdle, so the service ends unless
        // a hash job is pending. The uninstall branch registers no start id and so does not hold
        // the service open.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SET_PACKAGES_MD5.equals(action)) {
                reportAppListHash(createFinishListener(startId));
            } else if (ACTION_APP_UNINSTALLED.equals(action)) {
                final String packageName = intent.getStringExtra("packageName");
                // When replacing is true, the app entry is left in AppDataCenter below.
                final boolean replacing = intent.getBooleanExtra("extra_replacing", false);
                onPackageUninstalled(packageName, replacing);
            } else {
                stopIfIdle(-1);
            }
        } else {
            stopIfIdle(-1);
        }
        return START_NOT_STICKY;
    }

    private void onPackageUninstalled(final String packageName, final boolean replacing) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // The database query and file existence checks run through runInBackground; the dialog is
        // started afterwards through runOnMainThread.
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String name;
                final ArrayList<String> files;
                // Lookup and read happen under one lock, so two uninstalls handled at once cannot
                // pair one app's name with another app's files.
                synchronized (TaskService.this) {
                    loadResidueInfo(packageName);
                    name = appName;
                    files = residueFiles;
                    // Cleared after reading so a later uninstall cannot reuse this app's name
                    // or file list.
                    appName = "";
                    residueFiles = null;
                }
                BackgroundExecutor.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // name can be empty or null, and files null, when the lookup returned
                        // before filling them, for example with unmounted storage or no database.
                        ClearUnInstallDialog.start(TaskService.this, name, packageName, files);
                        if (!replacing) {
                            AppDataCenter.getInstance().removeApp(packageName);
                        }
                    }
                });
            }
        });
    }

    /**
     * Records startId as pending before the job is scheduled, so stopIfIdle will not end the
     * service while the job runs. The contains check in the posted runnable turns a second
     * onFinish for the same id into a no-op.
     */
    private TaskFinishListener createFinishListener(int startId) {
        final int idInner = startId;
        pendingStartIds.add(startId);
        return new TaskFinishListener() {
            @Override
            public void onFinish() {
                onTaskDone(idInner);
            }

            private void onTaskDone(final int id) {
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingStartIds.contains(id)) {
                            pendingStartIds.remove(id);
                            stopIfIdle(id);
                        }
                    }
                });
            }
        };
    }

    private void stopIfIdle(int id) {
        // stopSelf(-1) is the same call that stopSelf() makes, so the service stops regardless of
        // later start ids once the pending set is empty.
        if (pendingStartIds.isEmpty()) {
            stopSelf(-1);
        }
    }


    private void reportAppListHash(final TaskFinishListener finishListener) {
        if (ObjectUtils.isNull(finishListener)) {
            return;
        }
        // Runs in the background after a 2000 ms delay. The names are sorted before hashing, so
        // the same set of apps gives the same hash whatever the map order; for example {b, a}
        // becomes ["a","b"]. onFinish is reached on both the empty-list and non-empty paths, which
        // releases the start id.
        BackgroundExecutor.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                ConcurrentHashMap<String, InstalledApp> appList = AppDataCenter.getInstance(AppActivityTracker.getContext()).getAppStore().getAllApps();

                if (!appList.isEmpty()) {
                    Collection<InstalledApp> values = appList.values();
                    List<String> pkNames = new ArrayList<>();
                    for (InstalledApp app : values) {
                        pkNames.add(app.packageName);
                    }
                    Collections.sort(pkNames);

                    String md5 = new Gson().toJson(pkNames);
                    JsonObject jObject = new JsonObject();
                    // Only the hash is sent, under the key softmd5, through the client's extended
                    // header. Nothing is sent if no client is returned.
                    jObject.addProperty("softmd5", ApkInstaller.md5(md5));
                    IWlbClient wlbClient = WlbStatistic.getAppClient(AppActivityTracker.getContext());
                    if (wlbClient != null) {
                        wlbClient.setHeaderExtend(jObject.toString());
                    }
                }

                finishListener.onFinish();
            }
        }, 2000);
    }

    //查询已卸载应用的名称和残留文件
    private void loadResidueInfo(String pkg) {
        // An empty package, unmounted external storage or no database returns before appName and
        // residueFiles are reset, so they keep the values they held before the call.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        ClearDbManager dbManager = new ClearDbManager();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db == null) {
            return;
        }
        //残留垃圾信息
        Cursor res = null;
        String appEncryptPackageName;

        // Reset before querying, so results from an earlier lookup cannot leak into this one.
        appName = "";
        residueFiles = new ArrayList<>();

        try {
            if (pkg != null) {

                // The package column is matched against the result of decodeAppKey, not against
                // the raw package name. A null key array is passed as an empty string, and a null
                // result becomes an empty query argument.
                byte[] ki = SecurityAppInfo.getSolidKey(this);
                String keyStr = ki == null ? "" : new String(ki);
                String enPkg = ApkInfoParser.decodeAppKey(pkg, keyStr);
                appEncryptPackageName = enPkg == null ? "" : enPkg.trim();
                res = db.rawQuery("select * from residue_table where package = ?", new String[]{appEncryptPackageName});

                // Each matching row overwrites appName, so the last row's name wins. A path is
                // kept only if it still exists, each prefixed with the external storage root.
                while (res.moveToNext()) {
                    appName = ClearDbManager.decryptText(res.getString(res.getColumnIndex("app_name")));

                    String tmpFileName = Environment.getExternalStorageDirectory()
                            + ClearDbManager.decryptText(res.getString(res.getColumnIndex("encrypted_file_path")));
                    if (new File(tmpFileName).exists()) {
                        residueFiles.add(tmpFileName);
                    }
                }
                // Falls back to the name AppDataCenter still holds for the package when the table
                // gave none.
                if (TextUtils.isEmpty(appName)) {
                    InstalledApp app = AppDataCenter.getInstance().getApp(pkg);
                    if (app != null && !TextUtils.isEmpty(app.appName)) {
                        appName = app.appName;
                    }
                }
            }
        } catch (Throwable t) {
            // Any error ends the lookup silently, keeping whatever was collected so far; the
            // finally block still closes the cursor and the database.
            return;
        } finally {
            CursorUtils.close(res, db);
        }
    }
}
