/*
 * Shared string constants for environment names, a custom-environment marker and a one-key mode
 * value.
 */
package com.cytaro;

public class EnvConstants {

    public static final String ENV_ONLINE = "online";

    public static final String ENV_ST1 = "st1";

    public static final String ENV_ST3 = "st3";

    public static final String ENV_ST2 = "st2";

    /**
     * Same value as ENV_ONLINE.
     */
    public static final String ENV_ONLINE_ALT = "online";

    public static final String ENV_CUSTOM = "#custom#";

    public static final String ONE_KEY_MODE = "one_key";
}
