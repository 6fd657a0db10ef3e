/*
 * Asks each enabled location provider in turn for its cached fix, without requesting a new one,
 * and returns the first it finds.
 */
package com.zenretec.library.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location as "latitude,longitude", or "" when none is allowed or known.
 */
public class GeoUtils {

    public static String getGeoInfo() {
        try {
            LocationManager lm = (LocationManager) AppContextHolder.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return "";
            }
            // getProviders(true) lists only enabled providers, and the first one that has a cached
            // fix wins, so later providers are not asked.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException ignored) {
        }
        // Reached when the location service is missing, no provider has a fix, or the location
        // permission is missing (SecurityException).
        return "";
    }
}
