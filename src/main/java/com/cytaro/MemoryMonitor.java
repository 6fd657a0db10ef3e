/*
 * Holds at most one daemon Timer, guarded by the class lock, so start and stop may be called
 * repeatedly and in any order.
 */
package com.cytaro;

import com.zenretec.os.AppActivityTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While started, reads the RAM-in-use percent every minute into util.MemoryMonitor.
 */
public class MemoryMonitor {

    private static final long PERIOD_MILLIS = 60 * 1000L;
    private static Timer timer;

    public static synchronized void start() {
        if (timer != null) {
            return;
        }
        final MemoryProbe probe = new MemoryProbe(AppActivityTracker.getContext());
        timer = new Timer("memory-monitor", true);
        // With a delay of 0 the first sample is taken at once, then one is taken every
        // PERIOD_MILLIS.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                com.zenretec.util.MemoryMonitor.getInstance().setPercent(probe.getMemoryPercent());
            }
        }, 0, PERIOD_MILLIS);
    }

    public static synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            // Cleared so that a later start builds a new Timer, because a cancelled Timer cannot
            // schedule again.
            timer = null;
        }
    }
}
