package com.zenretec.library.http;

/**
 * Callback of a request answered with the Response envelope.
 */
public abstract class ResponseCallback<T> implements Callback<T> {
}
