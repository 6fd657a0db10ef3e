// Small replacement (stubs/) for the JsBridge library, written from the app's calls.
package com.github.lzyzsd.jsbridge;

/**
 * Small replacement for the JsBridge library: receives the answer to a bridge call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
