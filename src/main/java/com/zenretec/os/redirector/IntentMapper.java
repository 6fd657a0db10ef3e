package com.zenretec.os.redirector;

/**
 * Produces the intent an IntentRedirector launches, or null for none.
 */
public interface IntentMapper {
    IntentWrapper map();
}
