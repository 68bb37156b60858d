/*
 * Drives YXTPermissionsBuilder against a Robolectric activity. A READ_PHONE_STATE request must go
 * out with the request code set on the builder. A granted result must reach the granted listener
 * with that code and the permission list. A denied result must show a dialog whose positive button
 * calls the denied-again listener and, because isNeedClose4PositiveNeverAskAgain is true, also
 * closes the dialog.
 */
package com.zalterix.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YXTPermissionsBuilderTest {

    @Test
    public void grantedCallsListenerAndNeverAskAgainShowsDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Denying the permission in the shadow app means it is not already held, so the builder
        // must make a runtime request that the shadow activity records.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        List<String> events = new ArrayList<>();
        YXTPermissionsBuilder builder = new YXTPermissionsBuilder.Builder(activity)
                .setOnGrantedListener((requestCode, granted) -> events.add(requestCode + " " + granted))
                .setOnDeniedAgainListener((dialog, which) -> events.add("deniedAgain"))
                .isNeedClose4PositiveNeverAskAgain(true).setRequestCode(0xE6).build();
        builder.requestPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 0xE6 is 230, the number the granted listener writes into events below.
        assertEquals(0xE6, request.requestCode);

        builder.onRequestPermissionsResult(0xE6, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED}, activity);
        assertEquals("[230 [android.permission.READ_PHONE_STATE]]", events.toString());

        // A denied result for the same code, with the permission still denied in the shadow app,
        // makes the builder show its dialog instead of calling the granted listener.
        builder.onRequestPermissionsResult(0xE6, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED}, activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("deniedAgain", events.get(1));
        // This is the effect of isNeedClose4PositiveNeverAskAgain(true): the positive click also
        // dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
