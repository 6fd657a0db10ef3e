/*
 * Polls a callback on a dedicated background HandlerThread until the callback reports the work
 * done or an optional time limit passes. start() creates the thread and handler if needed, records
 * the start time and posts the shared check runnable. Each check asks onWorkSchedule and then
 * finishes, times out, or reposts itself after intervalMillis. The working flag is shared between
 * caller threads and the worker thread, and every finishing path clears it. cancel() only drops
 * pending checks, while stop() also quits the thread and drops the callback.
 */
package com.zenretec.util.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimerWorkMonitor {
    /**
     * One runnable instance is used both for posting and for removeCallbacks, so removal can find
     * every pending post of it.
     */
    private Runnable checkRunnable = new WorkCheckRunnable(this);
    private Handler workHandler;
    private HandlerThread workThread;
    private ITimerCallback callback;
    private long startTime = 0;
    /**
     * A value of -1 means no time limit; any other value is compared in milliseconds with the time
     * elapsed since start().
     */
    private long maxDuration = -1;
    private long intervalMillis;
    private boolean delayFirst;
    /**
     * Written by the worker thread and by callers of start/stop/cancel, and read by isWorking from
     * any thread.
     */
    private AtomicBoolean working = new AtomicBoolean(false);

    public interface ITimerCallback {
        void onWorkStart(Thread thread);

        /**
         * Runs on the worker thread; returning true ends the run with onWorkFinish(false, ...),
         * and false asks for another check after the interval.
         */
        boolean onWorkSchedule(Thread thread);

        void onWorkFinish(boolean timeout, Thread thread);
    }

    private static class WorkCheckRunnable implements Runnable {
        private final TimerWorkMonitor monitor;

        public WorkCheckRunnable(TimerWorkMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void run() {
            if (monitor == null) return;

            final Handler handler;
            final ITimerCallback callback;
            // If stop() has cleared the callback, or no handler exists, the run ends quietly
            // without onWorkFinish.
            synchronized (monitor) {
                handler = monitor.workHandler;
                callback = monitor.callback;
            }
            if (handler == null || callback == null) {
                monitor.working.set(false);
                return;
            }

            // Removes any other queued post of this runnable, so at most one check stays pending
            // after this run.
            handler.removeCallbacks(this);

            if (callback.onWorkSchedule(Thread.currentThread())) {
                monitor.working.set(false);
                callback.onWorkFinish(false, Thread.currentThread());
            } else if (monitor.maxDuration != -1) {
                long costTime = System.currentTimeMillis() - monitor.startTime;
                // With maxDuration 5000 and interval 1000, an elapsed 5200 ms ends with timeout
                // true; an elapsed of exactly 5000 reposts once more because the test is strict.
                if (costTime > monitor.maxDuration) {
                    monitor.working.set(false);
                    callback.onWorkFinish(true, Thread.currentThread());
                } else {
                    handler.postDelayed(monitor.checkRunnable, monitor.intervalMillis);
                }
            } else {
                handler.postDelayed(monitor.checkRunnable, monitor.intervalMillis);
            }
        }
    }

    public TimerWorkMonitor(ITimerCallback callback, long maxDuration, long intervalMillis, boolean delayfirst) {
        this.callback = callback;
        this.maxDuration = maxDuration;
        this.intervalMillis = intervalMillis;
        this.delayFirst = delayfirst;
    }

    public TimerWorkMonitor(ITimerCallback callback, long intervalMillis, boolean delayfirst) {
        this(callback, -1, intervalMillis, delayfirst);
    }

    public void stop() {
        synchronized (this) {
            working.set(false);
            if (workHandler != null) {
                workHandler.removeCallbacks(checkRunnable);
                // Clears every message and runnable queued on this handler, not only the check.
                workHandler.removeCallbacksAndMessages(null);

            }
            if (workThread != null) {
                workThread.quit();
                // After this, start() builds a new thread, but its checks exit at once because the
                // callback is now null.
                workThread = null;
            }
            callback = null;
        }
    }

    /**
     * Keeps the thread and callback so a later start() reuses them; onWorkFinish is not called.
     */
    public void cancel() {
        synchronized (this) {
            working.set(false);
            if (workHandler != null) {
                workHandler.removeCallbacks(checkRunnable);
            }
        }
    }

    public boolean isWorking() {
        return working.get();
    }

    public void start() {
        synchronized (this) {
            if (workThread == null) {
                workThread = new HandlerThread("work_monitor");
                workThread.start();
                workHandler = new Handler(workThread.getLooper());
            } else if (workHandler != null) {
                workHandler.removeCallbacks(checkRunnable);
            }
            working.set(true);
            startTime = System.currentTimeMillis();
            // With delayFirst the first onWorkSchedule comes one interval after start; otherwise
            // it runs as soon as the worker thread takes it.
            workHandler.postDelayed(checkRunnable, delayFirst ? intervalMillis : 0);
            if (callback != null) {
                // Runs on the calling thread while the monitor lock is held.
                callback.onWorkStart(Thread.currentThread());
            }
        }
    }
}
