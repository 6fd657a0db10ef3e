// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.interfaces;

/**
 * Stand-in for the maker's ad SDK: result of the SDK set-up.
 */
public interface SdkInitListener {

    void onSuccess();

    void onFail();
}
