// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal.fullscreen;

/**
 * Stand-in for the maker's ad SDK: callbacks of a full-screen video ad.
 */
public interface FullScreenVideoAdListener {

    void onError(int code, String message);

    void onVideoShow();

    void onVideoComplete();

    void onSkipVideo();

    void onAdClick();

    void onAdClose();
}
