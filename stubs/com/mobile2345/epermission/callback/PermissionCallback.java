// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.epermission.callback;

import java.util.List;

/**
 * Stand-in for the maker's permission SDK: result of a permission request.
 */
public interface PermissionCallback {

    void onGranted(List<String> grantedPermissions);

    void onDenied(List<String> deniedPermissions, List<String> situationRefusedPermissions);
}
