/*
 * Samples ActivityManager.MemoryInfo for usage figures and, in startClean, asks the system to stop
 * other apps' background processes. Both asynchronous methods start a new thread on each call and
 * report through send, which packs the percent into arg1 and a formatted size into the data
 * Bundle. With a null Handler the work still runs, but nothing is reported.
 */
package com.cytaro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenretec.ui.dumpclean.SizeFormatter;

import java.util.List;

/**
 * Reads the RAM in use and frees memory by killing other apps' background processes. Results go
 * to the caller's Handler as message 3.
 */
public class MemoryProbe {
    public static final int MSG_RESULT = 3;
    public static final String KEY_PROCESS_SIZE = "process_size";

    private final Context context;

    public MemoryProbe(Context context) {
        // Prefers the application context, so a probe kept by a long-lived timer does not hold on
        // to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** RAM in use, in percent of the total. */
    public int getMemoryPercent() {
        ActivityManager.MemoryInfo info = readMemoryInfo();
        if (info == null || info.totalMem <= 0) {
            // With no ActivityManager or a zero total, 0% is reported rather than dividing by
            // zero.
            return 0;
        }
        // The multiply happens in long before the divide: with totalMem 4 GiB and availMem 1 GiB,
        // 3 GiB * 100 / 4 GiB gives 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public int getMemoryUsage() {
        return getMemoryPercent();
    }

    /** Measures off the main thread and sends message 3 with the percent in arg1. */
    public void registerHandler(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(handler, getMemoryPercent(), null);
            }
        }, "memory-probe").start();
    }

    /**
     * Kills the background processes of the other installed apps off the main thread, then sends
     * message 3 whose data holds "process_size", the memory freed (e.g. "12.50MB").
     */
    public void startClean(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long before = availMem();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                PackageManager pm = context.getPackageManager();
                if (am != null && pm != null) {
                    List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                    for (ApplicationInfo app : apps) {
                        // System apps and this app itself are skipped.
                        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                || context.getPackageName().equals(app.packageName)) {
                            continue;
                        }
                        // Each kill is guarded on its own, so one refusal does not stop the loop.
                        try {
                            am.killBackgroundProcesses(app.packageName);
                        } catch (Throwable ignore) {
                        }
                    }
                }
                // Free memory can also drop during the loop; the clamp keeps the reported amount
                // from going negative.
                long freed = Math.max(0, availMem() - before);
                send(handler, getMemoryPercent(), SizeFormatter.formatSize(freed));
            }
        }, "memory-clean").start();
    }

    private void send(Handler handler, int percent, String processSize) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(MSG_RESULT);
        msg.arg1 = percent;
        Bundle data = new Bundle();
        // Callers that pass no size, as registerHandler does, still find the key, holding the
        // formatted form of zero.
        data.putString(KEY_PROCESS_SIZE, processSize != null ? processSize : SizeFormatter.formatSize(0));
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private long availMem() {
        ActivityManager.MemoryInfo info = readMemoryInfo();
        // 0 when no ActivityManager is available.
        return info != null ? info.availMem : 0;
    }

    private ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
