// Stand-in (stubs/) for the maker's feedback SDK, written from the app's calls.
package com.feedback2345.sdk;

/**
 * Stand-in for the maker's feedback SDK set-up (its obfuscated entry class): keeps the app id and
 * key it is given.
 */
public class O000000o {

    private static final O000000o INSTANCE = new O000000o();

    private String appId;
    private String appKey;

    public static O000000o O000000o() {
        return INSTANCE;
    }

    public void O000000o(String id, String key) {
        appId = id;
        appKey = key;
    }
}
