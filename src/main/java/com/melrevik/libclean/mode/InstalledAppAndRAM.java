/*
 * JunkChild entry wrapping an InstalledApp, supplied by either constructor or setApp; name, size
 * and selection come from JunkChild.
 */
package com.melrevik.libclean.mode;

public class InstalledAppAndRAM extends JunkChild {

    public InstalledApp app;

    public InstalledAppAndRAM() {
    }

    public InstalledAppAndRAM(InstalledApp app) {
        this.app = app;
    }

    public InstalledApp getApp() {
        return app;
    }

    public void setApp(InstalledApp app) {
        this.app = app;
    }
}
