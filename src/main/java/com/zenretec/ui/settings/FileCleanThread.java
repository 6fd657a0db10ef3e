/*
 * Worker thread that goes through each configured path that is an existing directory and deletes
 * its direct entries whose names contain no dot. It then sends config.what to the configured
 * Handler.
 */
package com.zenretec.ui.settings;

import java.io.File;

/**
 * 文件清理线程
 */
public class FileCleanThread extends Thread {

    private CleanTaskConfig config;

    public FileCleanThread(CleanTaskConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        if (config != null && config.paths != null) {
            for (String path : config.paths) {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    deleteFilesWithoutExtension(file);
                }
            }
        }
        if (config != null && config.handler != null) {
            // This is sent even when nothing was deleted, so the receiver learns only that the run
            // ended.
            config.handler.sendEmptyMessage(config.what);
        }
    }

    private void deleteFilesWithoutExtension(File bpPath) {
        if (bpPath == null) {
            return;
        }
        File[] files = bpPath.listFiles();
        if (files != null) {
            for (File file : files) {
                // Not recursive: "cache" is deleted while "a.tmp" is kept. A non-empty
                // subdirectory without a dot stays, because delete() fails on it.
                if (!file.getName().contains(".")) {
                    file.delete();
                }
            }
        }
    }
}
