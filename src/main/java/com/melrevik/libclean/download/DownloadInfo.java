/*
 * Carries one download's request URL, target path, byte counts, redirect count and header values.
 * prepare validates the URL and the path and creates the target's folder.
 */
package com.melrevik.libclean.download;

import com.melrevik.libclean.download.exception.StopRequestException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * State of one download attempt of DownloadTask.
 */
public class DownloadInfo {
    /**
     * Raw URL text; requestUrl holds the parsed form once prepare has run.
     */
    private final String url;
    public URL requestUrl;
    public String filePath;
    public long currentBytes;
    /**
     * -1 while the size is unknown.
     */
    public long totalBytes = -1L;
    public long contentLength = -1L;
    public int redirectCount;
    public boolean discardFile;
    public String mimeType;
    public String contentDisposition;
    public String contentLocation;
    public long lastProgressBytes;
    public long lastProgressTime;

    public DownloadInfo(String url, String fileName) {
        this.url = url;
        this.filePath = fileName;
    }

    /**
     * Parses the URL and makes the target's folder.
     */
    public void prepare() throws StopRequestException {
        // Checks run in order: a malformed URL stops with 400, a missing path with 492, and a
        // parent folder that cannot be created also with 492.
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            throw new StopRequestException(400, e);
        }
        if (filePath == null || filePath.length() == 0) {
            throw new StopRequestException(492, "No file path");
        }
        File parent = new File(filePath).getAbsoluteFile().getParentFile();
        // mkdirs is tried only when the folder is absent; a folder that already exists passes.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new StopRequestException(492, "Cannot create " + parent);
        }
    }
}
