/*
 * Requests Android runtime permissions for one Activity and reports full success through
 * OnPermissionsGrantedListener. Builder collects the activity, listeners, request code and dismiss
 * flag, and build copies them into an instance whose fields can't change. requestPermissions asks
 * the system only for permissions not yet held, or reports success at once if none are missing.
 * The host Activity must forward its onRequestPermissionsResult to this object's method, which
 * reports success only when every returned permission was granted. If a permission is denied and
 * the system won't show a rationale any more, a non-cancelable dialog appears and its button runs
 * onDeniedAgainListener.
 */
package com.zalterix.sdk.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalterix.sdk.permission.impl.OnPermissionsGrantedListener;
import com.zalterix.sdk.xuanke.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：全部允许时回调 OnPermissionsGrantedListener；被拒且不再询问时弹框，按钮执行 onDeniedAgainListener
 */
public class YXTPermissionsBuilder {

    private final Activity activity;
    private final OnPermissionsGrantedListener onGrantedListener;
    private final DialogInterface.OnClickListener onDeniedAgainListener;
    private final boolean needClose4PositiveNeverAskAgain;
    /**
     * Set to 0 when the builder never got setRequestCode; results with any other code are ignored.
     */
    private final int requestCode;

    private YXTPermissionsBuilder(Builder builder) {
        activity = builder.activity;
        onGrantedListener = builder.onGrantedListener;
        onDeniedAgainListener = builder.onDeniedAgainListener;
        needClose4PositiveNeverAskAgain = builder.needClose4PositiveNeverAskAgain;
        requestCode = builder.requestCode;
    }

    /**
     * Only the permissions not yet granted are sent to the system, so the later result array holds
     * just those.
     */
    public void requestPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Passes the full requested list. With no permissions passed at all, missing is empty
            // and the listener fires with an empty list.
            onGrantedListener.onPermissionsGranted(requestCode, Arrays.asList(permissions));
        } else {
            // The answer arrives asynchronously in the Activity's onRequestPermissionsResult,
            // which has to call this object's method with it.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Uses the activity parameter, not the field, for the rationale check and the dialog. Example:
     * CAMERA granted and RECORD_AUDIO denied with a rationale still allowed gives granted size 1
     * of 2, so nothing is reported; if RECORD_AUDIO was denied with no rationale allowed, the
     * dialog shows instead.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // Other request codes belong to other requests, so they are ignored.
        if (requestCode != this.requestCode) {
            return;
        }
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                showNeverAskAgainDialog(activity);
                // Stops at the first such permission, so one result shows at most one dialog and
                // never calls the granted listener.
                return;
            }
        }
        // Without the length check an empty result array would pass as all granted (0 == 0). Plain
        // denials with a rationale still allowed report nothing at all.
        if (permissions.length > 0 && granted.size() == permissions.length) {
            onGrantedListener.onPermissionsGranted(requestCode, granted);
        }
    }

    private void showNeverAskAgainDialog(Activity activity) {
        // The null positive listener is replaced after show. Because setCancelable(false) blocks
        // back and outside taps, the button is the only way out of the dialog, and it closes the
        // dialog only when needClose4PositiveNeverAskAgain is true or the listener dismisses the
        // dialog it receives.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.yxtsdk_sdk_permission_title)
                .setMessage(R.string.yxtsdk_sdk_permission_never_ask)
                .setPositiveButton(R.string.yxtsdk_sdk_permission_ok, null)
                .setCancelable(false)
                .create();
        // Must come before getButton, because the dialog's buttons are created when it is first
        // shown.
        dialog.show();
        // 按钮默认会关闭弹框，这里由 needClose4PositiveNeverAskAgain 决定
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Called without a null check, so setOnDeniedAgainListener is required whenever this
            // dialog can appear.
            onDeniedAgainListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            if (needClose4PositiveNeverAskAgain) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Mutable collector whose setters return this for chaining. Anything left unset stays null,
     * false or 0.
     */
    public static class Builder {
        private final Activity activity;
        /**
         * Required: both requestPermissions and onRequestPermissionsResult call it without a null
         * check.
         */
        private OnPermissionsGrantedListener onGrantedListener;
        private DialogInterface.OnClickListener onDeniedAgainListener;
        private boolean needClose4PositiveNeverAskAgain;
        private int requestCode;

        /**
         * This activity is used for permission checks and for the system request.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnGrantedListener(OnPermissionsGrantedListener listener) {
            onGrantedListener = listener;
            return this;
        }

        public Builder setOnDeniedAgainListener(DialogInterface.OnClickListener listener) {
            onDeniedAgainListener = listener;
            return this;
        }

        /**
         * Passing true makes the never-ask dialog close itself after its button has run
         * onDeniedAgainListener.
         */
        public Builder isNeedClose4PositiveNeverAskAgain(boolean needClose) {
            needClose4PositiveNeverAskAgain = needClose;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Copies the current values, so setter calls made after build don't change the built
         * instance.
         */
        public YXTPermissionsBuilder build() {
            return new YXTPermissionsBuilder(this);
        }
    }
}
