/*
 * Checked exception that stops the current request and carries an int final status alongside the
 * usual message and/or cause; each constructor records the status, and callers read it back
 * through getFinalStatus.
 */
package com.melrevik.libclean.download.exception;

/**
 * Raised to indicate that the current request should be stopped immediately.
 */
public class StopRequestException extends Exception {
    private final int mFinalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, Throwable throwable) {
        super(throwable);
        mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable throwable) {
        super(message, throwable);
        mFinalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return mFinalStatus;
    }
}
