// Stand-in (stubs/) for the maker's big-data report SDK, written from the app's calls.
package com.planet.light2345.bigdatasdk;

/**
 * Stand-in for the maker's big-data report SDK: keeps the app channel and reports nothing.
 */
public class ReportSDKClient {

    private static String appChannel;

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }
}
