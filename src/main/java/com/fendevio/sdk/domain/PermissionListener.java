/*
 * Result of BaseActivity.requestRunPermission: onGranted when every requested permission was
 * granted, otherwise onDenied with the denied names.
 */
package com.fendevio.sdk.domain;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
