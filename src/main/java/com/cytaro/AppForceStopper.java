/*
 * Builds an "am force-stop <name>" command string for each non-empty package name. The list form
 * returns early on a null or empty list and hands each element to the single-name form, which in
 * turn skips empty names.
 */
package com.cytaro;

import android.text.TextUtils;

import java.util.List;

/**
 * @Description: 构建强制停止应用的命令
 */
public class AppForceStopper {

    public static void forceStopPackages(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        forceStopEach(paths);
    }

    public static void forceStopPackage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        buildForceStopCommand(path);
    }

    private static void buildForceStopCommand(String path) {
        StringBuilder command = new StringBuilder();
        command.append("am force-stop ").
                append(path).
                append(" \n");

    }

    private static void forceStopEach(List<String> paths) {
        for (String path : paths) {
            AppForceStopper.forceStopPackage(path);
        }
    }
}
