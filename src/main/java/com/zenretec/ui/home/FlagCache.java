/*
 * Process-wide set of integer keys marked true, held by a lazily created singleton that uses
 * double-checked locking on a volatile field.
 */
package com.zenretec.ui.home;

import java.util.HashMap;
import java.util.Map;

public class FlagCache {

    private static volatile FlagCache sInstance;
    private Map<Integer, Boolean> flags = new HashMap<>();

    private FlagCache() {
    }

    public static FlagCache getInstance() {
        if (sInstance == null) {
            synchronized (FlagCache.class) {
                if (sInstance == null) {
                    sInstance = new FlagCache();
                }
            }
        }
        return sInstance;
    }

    public void setFlag(int tab) {
        flags.put(tab, true);
    }

    public boolean isFlagSet(int tab) {
        // Keys that were never set, or were removed by clearFlags, read as false.
        Boolean isFlagSet = flags.get(tab);
        return isFlagSet != null && isFlagSet;
    }

    public void clearFlags() {
        flags.clear();
    }
}
