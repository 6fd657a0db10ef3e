/*
 * Downloads a file to a local path through the shared DownloadManager and reports the outcome to
 * one listener. The target defaults to temp.temp in the app files directory and is replaced by any
 * non-null file given to download. A callback registered for the same url and path calls finish
 * with the caller's file and md5 on success, or failed on error.
 */
package com.melrevik.libclean.db;

import android.content.Context;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.download.DownloadCallbackManager;
import com.melrevik.libclean.download.DownloadFileCallback;
import com.melrevik.libclean.download.DownloadManager;
import com.zenretec.library.util.AccessInfoUtil;

import java.io.File;

public class ClearDbDownloader {
    private static final String TAG = "ClearDbDownloader";
    private Context context;
    private File targetFile;
    ClearDbDownloadListener listener;

    public void setListener(ClearDbDownloadListener listener) {
        this.listener = listener;
    }

    public ClearDbDownloader(Context context) {
        this.context = context;
        targetFile = getTempFile();
    }

    public void download(final String url, final File file, final String md5) {
        if (file != null) {
            targetFile = file;
        }
        // With no network and not running in an emulator, nothing is queued and the listener is
        // never called.
        if (AccessInfoUtil.isNetworkAvailable(context) || SecurityAppInfo.isEmulator(context)) {
            DownloadManager.getInstance().enqueueDownload(url, targetFile.getAbsolutePath());
            DownloadCallbackManager.getInstance().addCallback(url, targetFile.getAbsolutePath(), new DownloadFileCallback() {
                public void onDownloadStart() {
                }

                public void onDownloading(long totalSize, long downloadingCount) {
                }

                // Passes the file argument rather than targetFile, so a null argument reaches
                // finish as null.
                public void onDownloadSuccess(String savePath) {
                    if (listener != null) {
                        listener.finish(file, md5);
                    }
                }

                public void onDownloadFailure(int errorCode, String errorMsg) {
                    if (listener != null) {
                        listener.failed();
                    }
                }
            });
        }
    }

    private File getTempFile() {
        return new File(context.getFilesDir().getPath(), "temp.temp");
    }

    public interface ClearDbDownloadListener {
        void finish(File file, String str);

        void failed();
    }
}
