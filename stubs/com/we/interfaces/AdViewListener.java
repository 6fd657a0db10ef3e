// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.interfaces;

import org.json.JSONObject;

/**
 * Stand-in for the maker's ad SDK: callbacks of an ad view.
 */
public interface AdViewListener {

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdSwitch(JSONObject info);
}
