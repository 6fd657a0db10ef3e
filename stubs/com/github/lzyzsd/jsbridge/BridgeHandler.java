// Small replacement (stubs/) for the JsBridge library, written from the app's calls.
package com.github.lzyzsd.jsbridge;

/**
 * Small replacement for the JsBridge library: a native handler that page JavaScript calls by name.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
