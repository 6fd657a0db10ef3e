package com.zenretec.library.http;

/**
 * Callback that only needs the response; failures are ignored.
 */
public abstract class HttpCallback<T> implements Callback<T> {
    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
