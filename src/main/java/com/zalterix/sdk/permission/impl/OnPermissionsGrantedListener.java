/*
 * Callback that receives a request code and the permissions that were granted for it.
 */
package com.zalterix.sdk.permission.impl;

import java.util.List;

public interface OnPermissionsGrantedListener {
    void onPermissionsGranted(int requestCode, List<String> grantPermissions);
}
