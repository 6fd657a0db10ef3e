package com.cytaro;

/**
 * Leak watcher the application keeps; the default one watches nothing.
 */
public class LeakWatcher {

    public static final LeakWatcher DEFAULT = new LeakWatcher();
}
