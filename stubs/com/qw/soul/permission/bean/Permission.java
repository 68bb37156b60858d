// Stands for the runtime-permission library's permission result (com.qw.soul.permission.bean.Permission).
package com.qw.soul.permission.bean;

import android.Manifest;

public class Permission {
    private final String permissionName;
    private final boolean shouldRationale;

    public Permission(String permissionName, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.shouldRationale = shouldRationale;
    }

    /** true: 被拒绝但还可以再次申请 */
    public boolean shouldRationale() {
        return shouldRationale;
    }

    /**
     * Labels storage, camera and microphone, returning other names as is; the library labels more
     * groups.
     */
    public String getPermissionNameDesc() {
        switch (permissionName) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            default:
                return permissionName;
        }
    }
}
