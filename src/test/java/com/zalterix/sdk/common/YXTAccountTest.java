/*
 * Checks that YXTAccount saves the logged-in user in the "YXTAccount" preferences and restores it
 * into a fresh singleton. Source, source type and device id come from the latest init call, not
 * from what was stored.
 */
package com.zalterix.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YXTAccountTest {

    @Test
    public void savedAccountComesBackWithTheCallersSourceAndDevice() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("YXTAccount", Context.MODE_PRIVATE);
        // Clearing the preferences and setting the static ins field to null give this run a new
        // singleton with no saved account.
        prefs.edit().clear().commit();
        ReflectionHelpers.setStaticField(YXTAccount.class, "ins", null);
        YXTAccount.getIns().init(app, "xuanke", "android", "dev1");
        assertTrue(prefs.getString("YXTAccount", "").contains("\"deviceId\":\"dev1\""));
        YXTAccount.getIns().setUserInfo(true, "o1", "oc", "org", "u1", "demo", "tk", "Demo", "head", "dom", "ua", "m");

        // Dropping the singleton again forces init to read the user back from preferences, this
        // time with different caller values; the assertions expect the stored user fields and the
        // new caller fields.
        ReflectionHelpers.setStaticField(YXTAccount.class, "ins", null);
        YXTAccount.getIns().init(app, "other", "ios", "dev2");
        YXTAccount account = YXTAccount.getIns();
        assertTrue(account.isLogin());
        assertEquals("u1", account.getUserId());
        assertEquals("tk", account.getToken());
        assertEquals("other", account.getSource());
        assertEquals("ios", account.getSourceType());
        assertEquals("dev2", account.getDeviceId());
    }
}
