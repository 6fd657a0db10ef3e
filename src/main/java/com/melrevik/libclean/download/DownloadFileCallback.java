package com.melrevik.libclean.download;

/**
 * Hears one download's progress, on the main thread.
 */
public interface DownloadFileCallback {
    void onDownloadStart();

    void onDownloading(long totalSize, long downloadingCount);

    void onDownloadSuccess(String savePath);

    void onDownloadFailure(int errorCode, String errorMsg);
}
