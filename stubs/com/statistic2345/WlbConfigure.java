// Stand-in (stubs/) for the maker's statistics SDK, written from the app's calls.
package com.statistic2345;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's statistics SDK configuration: keeps the settings it is given.
 */
public class WlbConfigure {

    private static boolean debugEnable;
    private static String mainChannel;
    private static int appArriveIntervalHours;
    private static final Set<Class<?>> activityBlackList = new HashSet<>();

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static void setAppArriveIntervalHours(int hours) {
        appArriveIntervalHours = hours;
    }

    public static void setActivityBlackList(Set<Class<?>> activities) {
        activityBlackList.clear();
        if (activities != null) {
            activityBlackList.addAll(activities);
        }
    }
}
