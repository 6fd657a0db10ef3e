// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.epermission.callback;

/**
 * Stand-in for the maker's permission SDK: told by {@link com.mobile2345.epermission.PermissionActivity}
 * when the request it hosts is to be made.
 */
public interface RequestListener {

    void onRequest();
}
