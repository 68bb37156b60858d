/*
 * Robolectric tests of ToolKitSDK.init and the Log wrapper. The first test checks three things
 * with a real app: SDCardPath points at the external cache folder, init creates a .lecai/log
 * folder there, and Log.e with true writes into a file in that folder. A second Application whose
 * external cache is null makes init fall back to the internal cache folder. The finally block
 * reruns init with the real app so later tests see the default folder. The second test turns
 * LogUtils.isNeedLog off and expects no Android log output from any level call, then sets the flag
 * back on.
 */
package com.zalterix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalterix.constant.SDCardPath;
import com.zalterix.log.Log;
import com.zalterix.log.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ToolKitSDKTest {

    @Test
    public void initPointsAtCacheAndWritesLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToolKitSDK.init(app);
        assertEquals(app.getExternalCacheDir().getAbsolutePath(), SDCardPath.getFolderPath());
        File logDir = new File(SDCardPath.getFolderPath(), ".lecai/log");
        assertTrue(logDir.isDirectory());
        // The marker is searched for across every file in the folder, so the test does not depend
        // on the log file's name.
        Log.e("marker-7731", true);
        StringBuilder text = new StringBuilder();
        for (File file : logDir.listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(text.toString().contains("marker-7731"));

        // no external storage: the internal cache folder
        Application noCard = new Application() {
            @Override
            public File getExternalCacheDir() {
                return null;
            }

            @Override
            public File getCacheDir() {
                return app.getCacheDir();
            }
        };
        try {
            ToolKitSDK.init(noCard);
            assertEquals(app.getCacheDir().getAbsolutePath(), SDCardPath.getFolderPath());
            assertTrue(new File(SDCardPath.getFolderPath(), ".lecai/log").isDirectory());
        } finally {
            ToolKitSDK.init(app);
        }
    }

    @Test
    public void levelCallsLogNothingWhenLogIsOff() {
        ShadowLog.clear();
        // This flag is static, so the finally block must set it back or logging stays off for
        // every later test in the same run.
        LogUtils.isNeedLog = false;
        try {
            Log.i("x");
            Log.v("x");
            Log.e("x");
            Log.d("x");
            Log.w("x");
            Log.a("x");
            assertTrue(ShadowLog.getLogs().isEmpty());
        } finally {
            LogUtils.isNeedLog = true;
        }
    }
}
