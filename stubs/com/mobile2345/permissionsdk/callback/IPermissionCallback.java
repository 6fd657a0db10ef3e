// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.permissionsdk.callback;

import com.cytaro.PermissionRequest;

/**
 * Stand-in for the maker's permission SDK: result of a runtime permission request, as the requests
 * fully granted, the requests with some permission denied, and whether all were granted.
 */
public interface IPermissionCallback {

    void onRequestPermissionResult(PermissionRequest[] granted, PermissionRequest[] denied, boolean allGranted);
}
