// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.epermission.callback;

/**
 * Stand-in for the maker's permission SDK: a request that can be started and cancelled.
 */
public interface PermissionExecutor {

    void execute();

    void cancel();
}
