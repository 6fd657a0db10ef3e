/*
 * Lazily creates one shared instance with double-checked locking, and the volatile field makes the
 * published instance visible to other threads. init only forces that creation, and the network
 * query is passed to DownloadManager.
 */
package com.melrevik.libclean.download;

import android.net.NetworkInfo;

/**
 * Sets up the download engine at application start and answers its network checks.
 */
public class DownloadInitializer {
    private static volatile DownloadInitializer instance;

    public static DownloadInitializer getInstance() {
        if (instance == null) {
            synchronized (DownloadInitializer.class) {
                if (instance == null) {
                    instance = new DownloadInitializer();
                }
            }
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public NetworkInfo getActiveNetworkInfo() {
        return DownloadManager.getInstance().getNetworkInfo();
    }
}
