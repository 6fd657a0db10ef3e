// Stand-in (stubs/) for the maker's keep-alive daemon, written from the app's calls.
package com.mobile2345.libdaemon.daemon;

import android.app.Application;

/**
 * Stand-in for the maker's keep-alive daemon: keeps the service name and the switch it is given;
 * it starts no daemon process.
 */
public class JavaDaemon {

    private static final JavaDaemon INSTANCE = new JavaDaemon();

    private Application application;
    private String serviceClassName;
    private volatile boolean daemonSwitch;

    public static JavaDaemon getInstance() {
        return INSTANCE;
    }

    public void initDaemon(Application app, String serviceClass) {
        application = app;
        serviceClassName = serviceClass;
    }

    public void setDaemonSwitch(boolean on) {
        daemonSwitch = on;
    }

    public boolean isSwitchDaemon() {
        return daemonSwitch;
    }
}
