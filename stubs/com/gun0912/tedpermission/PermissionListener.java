/*
 * Stand-in for TedPermission 2.x (gun0912.ted:tedpermission), which no registry here serves: a small
 * working replacement that asks the system for runtime permissions. See README.md.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
