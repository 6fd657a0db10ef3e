// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.config;

import android.content.Context;

/**
 * Stand-in for the maker's business ad SDK configuration: keeps the switches and channels it is
 * given. It has no fast-H5 config URLs of its own.
 */
public class BusinessConfig {

    private static boolean liveTaskState = true;
    private static boolean lockNewsState = true;
    private static String channelId;
    private static String umengChannel;
    private static boolean fastH5Support;

    public static void setLiveTaskState(boolean on) {
        liveTaskState = on;
    }

    public static void setLockNewsState(boolean on) {
        lockNewsState = on;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static void setUmengChannel(String channel) {
        umengChannel = channel;
    }

    public static void setFastH5Support(boolean support) {
        fastH5Support = support;
    }

    public static String[] getFastH5ConfigUrl(Context context) {
        return null;
    }
}
