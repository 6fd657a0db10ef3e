/*
 * Receives the outcome of an enqueued Call: the parsed result or the error.
 */
package com.zenretec.library.http;

public interface Callback<T> {
    void onResponse(Call<T> call, T response);

    void onFailure(Call<T> call, Throwable t);
}
