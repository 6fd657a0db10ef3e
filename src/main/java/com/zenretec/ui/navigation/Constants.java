/*
 * Holds string keys and long defaults as interface constants, which are implicitly public static
 * final, so every class naming or implementing the interface reads the same values.
 */
package com.zenretec.ui.navigation;

public interface Constants {

    String SP_KEY_ENABLE = "key_enable";

    String SP_KEY_DISPLAY_TIME = "key_display";

    String SP_KEY_REQUEST_TIME = "key_request";

    String SP_KEY_REQUEST_OTHER_TIME = "key_request_other";

    String SP_KEY_DISPLAY_OTHER_TIME = "key_display_other";
    String SP_KEY_AD = "key_ad";

    String SP_KEY_SDK_HOT_WAIT_TIME = "key_sdk_hot_wait_time";

    String SP_KEY_SDK_HOT_INTERVAL_TIME = "key_sdk_hot_interval_time";

    String SP_KEY_SDK_SCREEN_WAIT_TIME = "key_sdk_screen_wait_time";

    String SP_KEY_SDK_SCREEN_INTERVAL_TIME = "key_sdk_screen_interval_time";
    String SP_KEY_SDK_REQUEST_TIME = "key_sdk_request_time";
    String SP_KEY_SDK_OTHER_REQUEST_TIME = "key_sdk_other_request_time";

    String SP_KEY_USE_DEFAULT = "key_use_default";

    String SP_KEY_PARTNER = "key_partner";

    String SP_AD = "sp_ad";
    /**
     * The main request default is four times the other request default: 4000 against 1000.
     */
    long DEFAULT_SDK_REQUEST_TIME = 4000;
    long DEFAULT_SDK_OTHER_REQUEST_TIME = 1000;

    long DEFAULT_SDK_DISPLAY_TIME = 5000;

    /**
     * The home and notification pairs share a request timeout of 1500 but differ in display
     * timeout, 4000 against 3000.
     */
    long REQUEST_TIMEOUT_FROM_HOME = 1500;

    long DISPLAY_TIMEOUT_FROM_HOME = 4000;

    long REQUEST_TIMEOUT_FROM_NOTIFICATION = 1500;

    long DISPLAY_TIMEOUT_FROM_NOTIFICATION = 3000;
    String KEY_PREPARE = "receiveprepare";
    String KEY_DONE = "receivedone";
}
