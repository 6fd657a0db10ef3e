/*
 * Fetches the notification-clean configuration from a remote API and saves its notification list
 * through AppSettings. The callback-based request is wrapped in an RxJava Observable that emits
 * one config and completes, or signals an error. Both subscription and observation run on the io
 * scheduler, so the network call and the settings write stay off the caller's thread. Only onNext
 * does any work, so a failed request leaves the stored settings as they were.
 */
package com.cytaro;

import com.zenretec.data.exception.WebServiceConnectionException;
import com.zenretec.data.http.TempApiProvider;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.HttpClientFactory;
import com.zenretec.library.http.ResponseCallback;
import com.zenretec.library.http.bean.Response;
import com.zenretec.ui.videoclean.model.NotificationConfig;
import com.zenretec.util.AppSettings;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NotificationConfigLoader {
    // 拉取通知清理配置，并把其中的通知名单保存到本地
    public static void loadNotificationConfig() {
        // create adapts the enqueue callback into a stream, and each subscription sends a new
        // request.
        Observable.create(new Observable.OnSubscribe<NotificationConfig>() {
            @Override
            public void call(Subscriber<? super NotificationConfig> subscriber) {
                fetchConfig(subscriber);
            }

            private void fetchConfig(final Subscriber<? super NotificationConfig> subscriber) {
                TempApiProvider.getTempApi().getNotificationCleanConfig().enqueue(new ResponseCallback<Response<NotificationConfig>>() {
                    @Override
                    public void onResponse(Call<Response<NotificationConfig>> call, Response<NotificationConfig> response) {
                        // Success needs both the client's success check and non-null data; a
                        // successful response with no data becomes a
                        // WebServiceConnectionException.
                        if (HttpClientFactory.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<NotificationConfig>> call, Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Subscriber<NotificationConfig>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors from the request or from a bad response are dropped here on purpose,
                    // so nothing is written and nothing is thrown.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(NotificationConfig config) {
                        if(config == null) {
                            return;
                        }
                        // Adds config.notification to the stored whitelist through AppSettings.
                        AppSettings.addNotificationCleanWhitelist(config.notification);
                    }
                });
    }
}
