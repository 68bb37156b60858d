/*
 * Tests the splash screen: the first-run privacy dialog, the delayed jump to MainActivity, and
 * automatic login from saved credentials against the stub server. Preferences are written before
 * the activity is built, because setup runs onCreate straight away and reads them there.
 * assertHomeOpens advances the main looper in small steps until the activity finishes, then checks
 * which activity it started. The login tests also check what login leaves behind in static state:
 * the login bean, LOCALXUANKE, the server log, and the token header that OKHttpUtil adds to later
 * requests.
 */
package com.zalterix.sdk.xuanke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.TestSupport;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.data.ConstURL;
import com.zalterix.sdk.xuanke.data.SharedpreferenceLocal;
import com.zalterix.sdk.xuanke.view.popwindowView.PrivacyDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.XuankeServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private XuankeServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.reset();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Marks privacy as already accepted, so no dialog blocks the flow, and stores the credentials
     * before the activity starts.
     */
    private static WelcomeActivity startWithSavedLogin(String userName, String password) {
        prefs(WelcomeActivity.SP_LOGIN_PRIVACY).edit().putBoolean("isShowPrivacy", true).commit();
        prefs(WelcomeActivity.SP_LOGIN).edit().putString("username", userName).putString("password", password).commit();
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static void assertHomeOpens(WelcomeActivity activity) throws InterruptedException {
        // the delayed start needs the clock to move
        TestSupport.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return activity.isFinishing();
        }, "home to open");
        // Only MainActivity must be started, whether login succeeded or not.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** First start: privacy dialog; agree stores it and home opens after 500 ms; a second start shows no dialog. */
    @Test
    public void startsAndInflatesLayout() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(((ViewGroup) first.findViewById(android.R.id.content)).getChildCount() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs(WelcomeActivity.SP_LOGIN_PRIVACY).getBoolean("isShowPrivacy", false));
        // At 499 ms nothing has started; one more millisecond reaches the 500 ms delay and
        // MainActivity opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(first).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        int dialogs = ShadowDialog.getShownDialogs().size();
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog count is unchanged, so the stored flag suppresses the dialog on a second
        // start.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(second.isFinishing());
    }

    @Test
    public void disagreeLeavesTheApp() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        // Declining finishes at once, and even after the 500 ms delay no activity is started.
        assertTrue(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void savedCredentialsLogInAndOpenHome() throws Exception {
        server.addUser("welcome_user", "secret");
        WelcomeActivity activity = startWithSavedLogin("welcome_user", "secret");
        TestSupport.until(() -> AppContext.userInfoBean != null, "user info");
        assertHomeOpens(activity);

        String id = AppContext.loginBean.getData().getResult().getId();
        // The logged-in user's id becomes LOCALXUANKE, and the saved credentials are kept.
        assertEquals(id, SharedpreferenceLocal.LOCALXUANKE);
        assertEquals("welcome_user", prefs(WelcomeActivity.SP_LOGIN).getString("username", null));
        assertEquals("secret", prefs(WelcomeActivity.SP_LOGIN).getString("password", null));
        TestSupport.until(() -> server.logRecords().stream()
                .anyMatch(r -> r.contains("welcome_user登陆成功") && r.contains("\"userid\":\"" + id + "\"")), "login log");

        // the token header rides on the next request
        AtomicReference<String> token = new AtomicReference<>();
        // Port 0 picks a free port; the probe only records the token header of whatever request
        // reaches it.
        HttpServer probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        probe.createContext("/", exchange -> {
            token.set(exchange.getRequestHeaders().getFirst("token"));
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        probe.start();
        try {
            OKHttpUtil.getInstance().get(activity, "http://127.0.0.1:" + probe.getAddress().getPort() + "/", null,
                    new TextHttpResponseHandler());
            TestSupport.until(() -> token.get() != null, "probe request");
        } finally {
            // stop(0) closes at once, with no wait for exchanges in progress, so a stuck request
            // cannot hold the test.
            probe.stop(0);
        }
        assertEquals(AppContext.loginBean.getData().getResult().getToken(), token.get());
    }

    @Test
    public void failedLoginStillOpensHomeWithNobodyLoggedIn() throws Exception {
        server.addUser("welcome_user", "secret");
        // A wrong password still opens home, but leaves no login bean.
        assertHomeOpens(startWithSavedLogin("welcome_user", "wrong"));
        assertNull(AppContext.loginBean);

        // Starting and then stopping a server yields a base URL on a closed port, so the login
        // request fails to connect instead of being refused by the server.
        XuankeServer dead = XuankeServer.start(0);
        dead.stop();
        String login = ConstURL.LOGIN;
        // ConstURL.LOGIN is static, so it is restored in finally to keep later tests on the real
        // login URL.
        ConstURL.LOGIN = dead.baseUrl() + "user/login";
        try {
            assertHomeOpens(startWithSavedLogin("welcome_user", "secret"));
        } finally {
            ConstURL.LOGIN = login;
        }
        assertNull(AppContext.loginBean);
        // After a failed connection LOCALXUANKE stays empty, as it was after the reset.
        assertEquals("", SharedpreferenceLocal.LOCALXUANKE);
    }
}
