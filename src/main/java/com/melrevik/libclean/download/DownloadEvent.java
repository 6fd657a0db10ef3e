package com.melrevik.libclean.download;

import java.util.List;
import java.util.Map;

/**
 * One status change of a download, sent from DownloadTask through AppDataCenter's handler
 * (message 23) to DownloadCallbackManager.
 */
public class DownloadEvent {
    public String url;
    /**
     * 1 started, 2 progress, 3 error, 4 completed, 5 response headers.
     */
    public int type;
    public String filePath;
    public long currentBytes;
    public long totalBytes;
    public int errorStatus;
    public String errorMessage;
    public Map<String, List<String>> headers;
}
