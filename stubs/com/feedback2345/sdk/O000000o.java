// Small replacement (stubs/) for the maker's feedback SDK, written from the app's calls.
package com.feedback2345.sdk;

/**
 * Stand-in for the maker's feedback SDK set-up (its obfuscated entry class): keeps the app id and
 * key it is given; the feedback page sends the app id with the text.
 */
public class O000000o {

    private static final O000000o INSTANCE = new O000000o();

    String appId;
    private String appKey;

    public static O000000o O000000o() {
        return INSTANCE;
    }

    public void O000000o(String id, String key) {
        appId = id;
        appKey = key;
    }
}
