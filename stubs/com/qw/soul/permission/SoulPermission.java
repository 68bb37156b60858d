// Stands for the runtime-permission library's entry point (com.qw.soul.permission): a small working replacement.
// Missing permissions are requested from the top resumed activity through its ActivityResultRegistry, so the
// result arrives in that activity's onRequestPermissionsResult (tests: ShadowActivity.getLastRequestedPermission()
// gives requestCode and names; call activity.onRequestPermissionsResult(requestCode, names, grantResults)).
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoulPermission {
    private static SoulPermission instance;
    private Application application;
    private Activity topActivity;

    public static void init(Application application) {
        instance = new SoulPermission();
        instance.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                instance.topActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (instance.topActivity == activity) {
                    instance.topActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Gives null until init has run in this stub, while the library's getInstance creates its
     * single instance on first call.
     */
    public static SoulPermission getInstance() {
        return instance;
    }

    public void checkAndRequestPermissions(final Permissions permissions, final CheckRequestPermissionsListener listener) {
        final List<String> missing = new ArrayList<>();
        for (String name : permissions.getNames()) {
            if (ContextCompat.checkSelfPermission(application, name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(permissions.toGranted());
            return;
        }
        // Requests through the top resumed activity's ActivityResultRegistry, which needs a
        // ComponentActivity here; the library adds its own fragment instead, so it takes any
        // activity.
        final ComponentActivity activity = (ComponentActivity) topActivity;
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("soul_permission",
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        List<Permission> refused = new ArrayList<>();
                        for (String name : missing) {
                            if (!Boolean.TRUE.equals(result.get(name))) {
                                refused.add(new Permission(name, ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                            }
                        }
                        if (refused.isEmpty()) {
                            listener.onAllPermissionOk(permissions.toGranted());
                        } else {
                            listener.onPermissionDenied(refused.toArray(new Permission[0]));
                        }
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    /** 跳转应用详情（权限设置）页 */
    public void goPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", application.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
