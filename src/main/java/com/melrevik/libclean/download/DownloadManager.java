/*
 * Runs download tasks on one background thread and reports the device's active network.
 * enqueueDownload wraps the URL and path in a DownloadTask built with the application context. The
 * executor has one thread, so queued tasks run one after another in submission order.
 * getNetworkInfo looks up the connectivity service lazily and returns null when it is unavailable.
 */
package com.melrevik.libclean.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenretec.library.util.AppContextHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static volatile DownloadManager instance;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the inner check stops two racing threads from each creating one.
     */
    public static DownloadManager getInstance() {
        if(instance == null) {
            synchronized (DownloadManager.class) {
                if(instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void enqueueDownload(String url, String filePath) {
        // These downloads are never limited to Wi-Fi.
        executor.submit(new DownloadTask(AppContextHolder.getContext(), url, filePath, false));
    }


    public NetworkInfo getNetworkInfo() {
        final ConnectivityManager connectivity = getConnectivityManager();
        if (connectivity == null) {
            Log.w("DownloadManager", "couldn't get connectivity manager");
            return null;
        }
        return connectivity.getActiveNetworkInfo();
    }

    private ConnectivityManager connectivityManager;

    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }
}
