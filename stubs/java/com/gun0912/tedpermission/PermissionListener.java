/*
 * Stand-in for TedPermission's listener (not served by any registry here): told whether the asked
 * permissions are granted.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
