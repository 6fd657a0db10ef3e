package com.cytaro;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.util.IoUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RunningAppScanner {

    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3 = 3;

    public static void checkForeground() {
        // Does nothing below API 21 or before any activity has started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (com.zenretec.os.AppActivityTracker.getInstance().getStartedActivities().isEmpty()) {
            return;
        }
        List<String> processList = listAppProcesses();
        // An empty ps result or running-process list stores the result as incorrect.
        if (processList == null || processList.isEmpty()) {
            com.zenretec.util.AppSettings.setHomeFgResultCorrect(false);
            return;
        }
        List<String> runningProcesses = com.zenretec.library.util.ProcessUtil.getRunningProcessNames();
        if (runningProcesses == null || runningProcesses.isEmpty()) {
            com.zenretec.util.AppSettings.setHomeFgResultCorrect(false);
            return;
        }
        boolean correct = false;
        // Any fg app process from ps that also appears in the running list marks the result
        // correct.
        for (String name : processList) {
            if (runningProcesses.contains(name)) {
                correct = true;
                break;
            }
        }
        com.zenretec.util.AppSettings.setHomeFgResultCorrect(correct);
    }

    public static int getStatusCode() {
        List<String> runningProcesses = com.zenretec.library.util.ProcessUtil.getRunningProcessNames();
        if (runningProcesses == null || runningProcesses.isEmpty()) {
            // 3 means no running-process list; 2 means our process or app was not found; 1 means
            // it was.
            return RESULT_CODE_3;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String processName = com.zenretec.library.util.ProcessUtil.getProcessName();
            if (TextUtils.isEmpty(processName) || !runningProcesses.contains(processName)) {
                return RESULT_CODE_2;
            }
            return RESULT_CODE_1;
        } else {
            // On API 21+, a positive answer needs the flag stored by checkForeground to be true;
            // otherwise the result is 3.
            if (com.zenretec.util.AppSettings.isHomeFgResultCorrect()) {
                List<String> appProcessList = listAppProcesses();
                if (appProcessList != null && !appProcessList.isEmpty()) {
                    for (String name : appProcessList) {
                        if (runningProcesses.contains(name)) {
                            return RESULT_CODE_1;
                        }
                    }
                    return RESULT_CODE_2;
                }
                return RESULT_CODE_3;
            }
            return RESULT_CODE_3;
        }
    }

    @SuppressLint("RESOURCE_LEAK")
    private static List<String> listAppProcesses() {
        // Never returns null. Any failure yields the entries collected so far, possibly none.
        List<String> processList = new ArrayList<>();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("ps -P");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                ProcessEntry entry = new ProcessEntry(line);
                if (entry.isAppProcess()) {
                    processList.add(entry.processName);
                }
            }
            process.waitFor();
        } catch (Throwable e) {
            // ignore
        } finally {
            IoUtils.closeQuietly(reader);
            if (process != null) {
                IoUtils.closeQuietly(process.getOutputStream(), process.getErrorStream());
                process.destroy();
            }
        }
        return processList;
    }

    private static class ProcessEntry {
        private String group;
        private String userName;
        private int uid;
        private String processName;

        /**
         * API 17 and later use names like u0_a123; older releases use app_123.
         */
        private static String userPattern = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "u\\d+_a\\d+" : "app_\\d+";

        private ProcessEntry(String line) {
            try {
                String[] parts = line.split("\\s+");
                // Ten columns carry the group at index 5. With nine there is no group, so the
                // entry can never count as fg. Other widths leave all fields null.
                if (parts.length == 10) {
                    group = parts[5];
                    processName = parts[9];
                } else if (parts.length == 9) {
                    group = "";
                    processName = parts[8];
                } else {
                    return;
                }
                userName = parts[0];
                uid = android.os.Process.getUidForName(userName);
            } catch (Throwable t) {
                // ignore
            }
        }

        private boolean isAppProcess() {
            // Excludes uids 1000 to 9999 and process names containing ':'.
            return "fg".equals(group) && !TextUtils.isEmpty(userName) && userName.matches(userPattern)
                    && (uid < 1000 || uid > 9999)
                    && !TextUtils.isEmpty(processName)
                    && !processName.contains(":");
        }
    }
}
