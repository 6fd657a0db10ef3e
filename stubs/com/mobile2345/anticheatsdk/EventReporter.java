// Stand-in (stubs/) for the maker's anti-cheat SDK, written from the app's calls.
package com.mobile2345.anticheatsdk;

import org.json.JSONObject;

/**
 * Stand-in for the maker's anti-cheat SDK report callback.
 */
public interface EventReporter {

    void onReport(JSONObject event);
}
