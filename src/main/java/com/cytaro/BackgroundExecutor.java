/*
 * Gives static entry points for running a Runnable on a growing pool of daemon threads, after a
 * delay, or on the main Looper. Delayed work waits on one scheduler thread and is then passed to
 * the pool, so a slow task never holds up the timer for later ones. Both executors take threads
 * from one factory, whose counter names them background-1, background-2 and so on.
 */
package com.cytaro;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a shared pool of background threads, or on the main thread.
 */
public class BackgroundExecutor {

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "background-" + (++count));
            // Daemon threads never block JVM shutdown, even while tasks are still queued.
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ExecutorService POOL = Executors.newCachedThreadPool(THREAD_FACTORY);

    public static final Executor EXECUTOR = POOL;

    private static final ScheduledExecutorService SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void executeDelayed(final Runnable task, long delayMillis) {
        SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void runInBackgroundDelayed(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs inline, before this method returns; on any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
