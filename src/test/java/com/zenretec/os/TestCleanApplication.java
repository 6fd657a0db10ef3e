package com.zenretec.os;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of the manifest's CleanApplication: the host has no native
 * library folder for Fresco's SoLoader, so SoLoader runs in its test mode; all else is the app's.
 */
public class TestCleanApplication extends CleanApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
