// Stand-in (stubs/) for the maker's statistics SDK, written from the app's calls.
package com.statistic2345;

import org.json.JSONObject;

/**
 * Stand-in for the maker's statistics client interface.
 */
public interface IWlbClient {

    void setVersionCode(int versionCode);

    void setVersionName(String versionName);

    void onEvent(String event);

    WlbPropEvent newPropEvent(String eventName);

    void onSelfDefinedEvent(JSONObject event);

    void setHeaderExtend(String headerExtend);
}
