/*
 * Eager singleton around one permission check. hasPermission is true only when ContextCompat
 * reports PERMISSION_GRANTED, so a denied or undeclared permission returns false.
 */
package com.zalterix.sdk.xuanke.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检查
 */
public class Policy {
    private static final Policy instance = new Policy();

    private Policy() {
    }

    public static Policy getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
