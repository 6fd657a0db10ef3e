package com.melrevik.libclean.download;

import com.melrevik.libclean.download.exception.StopRequestException;

import java.io.File;

/**
 * Checks free space while a download writes its file.
 */
public class ProgressTracker {

    /**
     * Throws 198 when the file's volume has less than bytes free.
     */
    public void checkBeforeWrite(String path, int bytes) throws StopRequestException {
        checkSpace(path, bytes);
    }

    /**
     * Called after a failed write, before it is tried again: a full volume ends the download.
     */
    public void onWriteFailed(String path, int bytes) throws StopRequestException {
        checkSpace(path, bytes);
    }

    static void checkSpace(String path, long bytes) throws StopRequestException {
        if (path == null) {
            return;
        }
        File dir = new File(path).getAbsoluteFile().getParentFile();
        if (dir != null && dir.exists() && dir.getUsableSpace() < bytes) {
            throw new StopRequestException(198, "insufficient space on " + dir);
        }
    }
}
