package com.zenretec.library.http.bean;

import android.support.annotation.Keep;

/**
 * Envelope of every server answer: {"code": 200, "msg": "...", "data": {...}}.
 */
@Keep
public class Response<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
