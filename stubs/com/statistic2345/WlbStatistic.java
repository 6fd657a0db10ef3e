// Stand-in (stubs/) for the maker's statistics SDK, written from the app's calls.
package com.statistic2345;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's statistics SDK: one in-process client that keeps the version, header
 * and the events it is given (the newest 500) and uploads nothing.
 */
public class WlbStatistic {

    private static final int MAX_EVENTS = 500;
    private static final Client CLIENT = new Client();
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static IWlbClient getAppClient(Context context) {
        return CLIENT;
    }

    static void keep(Object event) {
        CLIENT.keep(event);
    }

    private static final class Client implements IWlbClient {
        private int versionCode;
        private String versionName;
        private String headerExtend;
        private final List<Object> events = new ArrayList<>();

        synchronized void keep(Object event) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }

        @Override
        public void setVersionCode(int code) {
            versionCode = code;
        }

        @Override
        public void setVersionName(String name) {
            versionName = name;
        }

        @Override
        public void onEvent(String event) {
            keep(event);
        }

        @Override
        public WlbPropEvent newPropEvent(String eventName) {
            return new WlbPropEvent(eventName);
        }

        @Override
        public void onSelfDefinedEvent(JSONObject event) {
            keep(event);
        }

        @Override
        public void setHeaderExtend(String header) {
            headerExtend = header;
        }
    }
}
