/*
 * Single-method callback telling a listener that a task has finished.
 */
package com.zenretec.library.util.interfaces;

public interface TaskFinishListener {
    void onFinish();
}
