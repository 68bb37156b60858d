/*
 * Shared by the xuanke activity tests. server starts one XuankeServer on the port taken from the
 * xuanke.server system property the first time it is needed, then returns the same instance to
 * every later test. until polls a condition while running main-looper work. reset puts the static
 * login, token and URL fields back to their empty values before a test.
 */
package com.zalterix.sdk.xuanke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalterix.sdk.chat.common.UrlData;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.data.SharedpreferenceLocal;

import java.net.URI;
import java.util.function.BooleanSupplier;

import stubserver.XuankeServer;

/** The stub server of this sandbox, waiting on the main looper, and the app's static state reset between tests. */
public final class TestSupport {
    private static XuankeServer server;

    /**
     * synchronized so two callers cannot both see null and start two servers on the same port.
     */
    public static synchronized XuankeServer server() throws Exception {
        if (server == null) {
            server = XuankeServer.start(URI.create(System.getProperty("xuanke.server")).getPort());
        }
        return server;
    }

    public static void until(BooleanSupplier condition, String what) throws InterruptedException {
        // 500 checks with a 20 ms sleep between them give roughly ten seconds. The looper is idled
        // before each check so callbacks posted by network replies run before the condition is
        // read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void reset() {
        AppContext.loginBean = null;
        AppContext.userInfoBean = null;
        AppContext.token = "";
        SharedpreferenceLocal.LOCALXUANKE = "";
        UrlData.TOKEN = null;
        UrlData.headUrl = null;
    }
}
