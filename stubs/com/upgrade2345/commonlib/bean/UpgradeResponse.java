// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.bean;

/**
 * Stand-in for the maker's upgrade SDK: the server's answer to an update check.
 */
public class UpgradeResponse {

    private final String version;
    private final boolean forceUpdate;

    public UpgradeResponse(String version, boolean forceUpdate) {
        this.version = version;
        this.forceUpdate = forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
