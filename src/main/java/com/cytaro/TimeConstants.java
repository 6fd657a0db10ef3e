/*
 * Millisecond counts for one second, minute, hour and day; the private constructor blocks
 * instantiation.
 */
package com.cytaro;

public class TimeConstants {

    public static final long MILLIS_PER_SECOND = 1000;

    public static final long MILLIS_PER_MINUTE = 60000;

    public static final long MILLIS_PER_DAY = 86400000;

    public static final long MILLIS_PER_HOUR = 3600000;

    private TimeConstants() {
    }
}
