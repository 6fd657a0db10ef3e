package com.zenretec.data.exception;

/**
 * The server gave no usable answer.
 */
public class WebServiceConnectionException extends Exception {

    public WebServiceConnectionException() {
        super("web service connection failed");
    }
}
