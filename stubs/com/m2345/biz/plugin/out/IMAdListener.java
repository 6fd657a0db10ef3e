// Stand-in (stubs/) for the maker's business plug-in SDK (serves no ads), written from the app's calls.
package com.m2345.biz.plugin.out;

/**
 * Stand-in for the maker's business plug-in: global ad callbacks.
 */
public interface IMAdListener {

    void onPlayStart(String adId);

    void onPlayCompleted(String adId);

    void onLoaded(String adId, Object params);

    void onImpression(String adId, Object params);

    void onClosed(String adId, Object params);

    void onFailed(String adId, Object params);

    void onClicked(String adId, Object params);
}
