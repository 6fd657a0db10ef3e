/*
 * Reports total RAM in bytes, asking the activity service first and parsing the kernel's memory
 * file only when that fails or gives nothing.
 */
package com.melrevik.libclean.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.zenretec.library.util.AppContextHolder;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 内存信息
 */
public class MemoryUtils {

    /**
     * Total RAM in bytes: ActivityManager.MemoryInfo.totalMem (the same source as availMem), or
     * MemTotal of /proc/meminfo when that gives nothing.
     */
    public static long getTotalMemory() {
        try {
            ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Only a positive value is trusted; otherwise the file is read instead.
            if (info.totalMem > 0) {
                return info.totalMem;
            }
        } catch (Exception e) {
            // falls back to /proc/meminfo below
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // The value is in kB: "MemTotal:  2048000 kB" splits into three tokens, and
                    // the second times 1024 gives 2,097,152,000 bytes.
                    return Long.parseLong(line.trim().split("\\s+")[1]) * 1024L;
                }
            }
        } catch (Exception e) {
            // unknown
        } finally {
            // The reader is closed on the early return above as well.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // 0 means neither source gave a size.
        return 0;
    }
}
