package com.zenretec.targetsdk;

/**
 * Whether the last MAC address read was a real one.
 */
public class MacAddressState {
    private static volatile boolean valid;

    public static void setValid(boolean value) {
        valid = value;
    }

    public static boolean isValid() {
        return valid;
    }
}
