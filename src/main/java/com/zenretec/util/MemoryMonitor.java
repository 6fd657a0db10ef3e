/*
 * Keeps one app-wide percent in a single instance made at class load. The field is volatile, so a
 * value set on one thread is seen by readers on other threads.
 */
package com.zenretec.util;

/**
 * The last RAM-in-use percent shown to the user.
 */
public class MemoryMonitor {

    private static final MemoryMonitor INSTANCE = new MemoryMonitor();
    private volatile int percent;

    public static MemoryMonitor getInstance() {
        return INSTANCE;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
