// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.permissionsdk.callback;

/**
 * Stand-in for the maker's permission SDK: result of a permission check (the permissions checked
 * and those not granted).
 */
public interface IPermissionCheckCallback {

    void onCheckResult(String[] permissions, String[] deniedPermissions);
}
