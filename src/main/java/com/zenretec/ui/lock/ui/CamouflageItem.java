package com.zenretec.ui.lock.ui;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.mode.InstalledApp;

public class CamouflageItem {
    public String appName;
    public String packageName;
    public Uri iconUri;
    public boolean selected;

    /**
     * A null app leaves all fields unchanged. Returns this so calls can be chained.
     */
    public CamouflageItem fromInstalledApp(InstalledApp app) {
        if (app == null) {
            return this;
        }
        appName = app.appName;
        packageName = app.packageName;
        iconUri = UriUtil.parseUriOrNull("app://" + app.packageName);
        return this;
    }
}
