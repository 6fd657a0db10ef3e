/*
 * Holds app-wide cleaning state in one lazily created instance. It owns an InstalledAppCache and
 * exposes its app maps. It relays install, removal, download-status and load-finished messages
 * from a main-thread Handler to observers. It also keeps the latest junk scan groups, a junk
 * count, a scanning flag and a busy counter. The same Handler is passed to the cache when the
 * instance is built, and junk groups are held only briefly because each set schedules their
 * clearing.
 */
package com.melrevik.libclean.datacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.scan.JunkScanResult;
import com.zenretec.library.util.AppContextHolder;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AppDataCenter extends CleanObservable {
    public static final String PREF_APP_INSTALL = "pref.app.install";
    public static final String PREF_APP_REMOVE = "pref.app.remove";
    public static final String PREF_DOWNLOAD_STATUS_CHANGE = "pref.download.file.status.change";
    public static final String PREF_APPS_LOADED = "load_installed_apps_done";
    public static final int MSG_APP_INSTALL = 9;
    public static final int MSG_APP_REMOVE = 10;
    public static final int MSG_DOWNLOAD_STATUS = 23;
    public static final int MSG_APPS_LOADED = 24;
    private static final String TAG = "AppDataCenter";

    private static volatile AppDataCenter instance = null;
    private Context appContext;
    private List<JunkGroup> junkGroups;
    private int junkCount;
    private JunkScanResult scanner;

    private boolean scanning;
    private InstalledAppCache appStore;
    private int busyCount = 0;

    /**
     * Runs on the main looper, so observers are notified on the UI thread. Install and removal
     * messages carry a package-name String in obj, download status passes obj through unchanged,
     * and the loaded message sends only its key string; other what values are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_APP_INSTALL:
                    notifyObservers(new Pair(PREF_APP_INSTALL, (String) message.obj));
                    break;
                case MSG_APP_REMOVE:
                    notifyObservers(new Pair(PREF_APP_REMOVE, (String) message.obj));
                    break;
                case MSG_DOWNLOAD_STATUS:
                    notifyObservers(new Pair(PREF_DOWNLOAD_STATUS_CHANGE, message.obj));
                    break;
                case MSG_APPS_LOADED:
                    notifyObservers((Object) PREF_APPS_LOADED);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the application context, so the long-lived instance holds no shorter-lived context.
     */
    private AppDataCenter(Context context) {
        scanning = false;
        appContext = context.getApplicationContext();
        appStore = new InstalledAppCache(appContext, handler);
    }

    /**
     * Double-checked locking on the volatile field: the first caller builds the instance from
     * AppContextHolder's context, and later calls return it without locking.
     */
    public static AppDataCenter getInstance() {
        if (instance == null) {
            synchronized (AppDataCenter.class) {
                if (instance == null) {
                    instance = new AppDataCenter(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The given context is ignored; this returns the same instance as the no-argument form.
     */
    @Deprecated
    public static AppDataCenter getInstance(Context context) {
        return getInstance();
    }

    public Handler getHandler() {
        return handler;
    }

    public InstalledAppCache getAppStore() {
        return appStore;
    }

    @SuppressLint({"NULL_DEREFERENCE"})
    public ConcurrentHashMap<String, InstalledApp> getInstalledApps() {
        return appStore.getAllApps();
    }

    public int getInstalledCount() {
        return appStore.getAppCount();
    }

    @SuppressLint({"NULL_DEREFERENCE"})
    public ConcurrentHashMap<String, InstalledApp> getRemovedApps() {
        return appStore.getSystemApps();
    }

    @SuppressLint({"NULL_DEREFERENCE"})
    public ConcurrentHashMap<String, InstalledApp> getPendingApps() {
        return appStore.getUserApps();
    }

    public boolean hasApp(String pkg) {
        return getApp(pkg) != null;
    }

    public InstalledApp getApp(String pkg) {
        return appStore.getApp(pkg);
    }

    /**
     * Queries the package again through the cache with the installed flag and stores the result
     * under the same key, replacing any earlier entry.
     */
    public void updateApp(String pkg, boolean installed) {
        appStore.putApp(pkg, appStore.queryApp(pkg, installed));
    }

    public void removeApp(String pkg) {
        if (appStore != null) {
            appStore.removeApp(pkg);
        }
    }

    public void setScanner(JunkScanResult scanner) {
        this.scanner = scanner;
    }

    public JunkScanResult getScanner() {
        return scanner;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean b) {
        scanning = b;
    }

    public List<JunkGroup> getJunkGroups() {
        return junkGroups;
    }

    private final Runnable clearJunkGroupsTask = new Runnable() {
        public void run() {
            clearJunkGroups();
        }
    };

    /**
     * Each call cancels the pending clear and starts a new six-second timer. Setting groups at 0 s
     * and again at 4 s clears them at 10 s, after which getJunkGroups returns null.
     */
    public void setJunkGroups(List<JunkGroup> junkGroups) {
        this.junkGroups = junkGroups;
        handler.removeCallbacks(clearJunkGroupsTask);
        handler.postDelayed(clearJunkGroupsTask, 6000L);
    }

    private void clearJunkGroups() {
        junkGroups = null;
    }

    public int getJunkCount() {
        return junkCount;
    }

    public void setJunkCount(int count) {
        junkCount = count;
    }

    /**
     * Idle only when increases and decreases have balanced since the last reset; the counter has
     * no lower bound.
     */
    public boolean isIdle() {
        return busyCount == 0;
    }

    /**
     * A new scan result starts with no selection changed by the user.
     */
    public void resetBusyCount() {
        busyCount = 0;
    }

    public void updateBusyCount(boolean increase) {
        if (increase) {
            busyCount++;
        } else {
            busyCount--;
        }
    }

    /**
     * False while the cache reports it has not finished loading.
     */
    public boolean isStoreReady() {
        return appStore != null && appStore.isLoaded();
    }

    public void release() {
    }
}
