/*
 * Remaining-size limits, in megabytes, that choose the cleaning screen's background.
 */
package com.zenretec.ui.dumpclean.main;

public class CleanThresholds {
    public static final int LOW_LIMIT = 30;
    public static final int HIGH_LIMIT = 300;
}
