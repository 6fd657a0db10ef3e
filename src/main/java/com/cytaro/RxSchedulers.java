package com.cytaro;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * RxJava schedulers of the app.
 */
public class RxSchedulers {

    private static final Scheduler MAIN_THREAD = Schedulers.from(BackgroundExecutor::post);

    /**
     * Runs work on the Android main thread.
     */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
