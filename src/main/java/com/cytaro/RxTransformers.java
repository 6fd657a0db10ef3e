package com.cytaro;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Reusable Observable transformers.
 */
public class RxTransformers {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> ioToMain() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.from(BackgroundExecutor::post));
            }
        };
    }
}
