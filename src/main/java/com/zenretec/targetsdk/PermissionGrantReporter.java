package com.zenretec.targetsdk;

import com.zenretec.os.AppActivityTracker;

/**
 * Once every entry permission is granted, the device identifiers can be read: the MAC address is
 * read again so its valid state is current.
 */
public class PermissionGrantReporter {

    public static void onAllPermissionsGranted() {
        MacAddressHelper.getMacAddress(AppActivityTracker.getContext());
    }
}
