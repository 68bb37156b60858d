/*
 * Drives the registration screen through Robolectric against the stub server from TestSupport,
 * checking the verification-code button, field-by-field validation, the agreement checkbox images
 * and the privacy link, and code autofill from an incoming SMS. Each test builds a fresh activity
 * in setUp and destroys it in tearDown. The click helper waits until the expected toast appears,
 * so the asynchronous server replies are awaited rather than timed. A fresh phone number per
 * instance keeps the server's per-number code and user records apart between tests.
 */
package com.zalterix.sdk.xuanke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.TestSupport;
import com.zalterix.sdk.xuanke.host.SmsInbox;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.XuankeServer;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    private XuankeServer server;
    private ActivityController<RegistActivity> controller;
    private RegistActivity activity;
    /**
     * Always 11 digits starting with 13: nanoTime % 900000000 lies in 0..899999999, and adding
     * 100000000 gives a 9-digit value, so a remainder of 5 yields "13100000005".
     */
    private final String phone = "13" + (System.nanoTime() % 900000000L + 100000000L);

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        controller = Robolectric.buildActivity(RegistActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Clicks the view, then polls through TestSupport.until until the latest toast text equals the
     * expected one; the label names the wait.
     */
    private void click(int id, String toast) throws InterruptedException {
        activity.findViewById(id).performClick();
        TestSupport.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()), toast);
    }

    private void setText(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String button() {
        return ((Button) activity.findViewById(R.id.get)).getText().toString();
    }

    @Test
    public void getCodeChecksTheNumberThenCountsDownOnce() throws Exception {
        click(R.id.get, "输入号码不能为空");
        setText(R.id.tip, "12345");
        click(R.id.get, "输入号码无效");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the connectivity check fail; the saved info is restored
        // afterwards so the real request can go out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.get, "当前网络不可用");
        shadowOf(connectivity).setActiveNetworkInfo(online);

        setText(R.id.tip, phone);
        click(R.id.get, "验证码已发送");
        String code = server.lastSmsCode(phone);
        // The button now shows the retry label followed by "(", which marks the running countdown.
        assertTrue(button(), button().startsWith(activity.getString(R.string.regist_get_msgCode_again) + "("));
        // A click during the countdown must not request a new code; the short sleep gives any
        // stray request time to land before the server's last code is compared.
        activity.findViewById(R.id.get).performClick();
        Thread.sleep(300);
        assertEquals(code, server.lastSmsCode(phone));

        // the count reaches 0 two seconds from here rather than a minute
        Field left = RegistActivity.class.getDeclaredField("total_time");
        // setAccessible lets the reflective write through whatever access modifier the field has.
        left.setAccessible(true);
        left.setLong(activity, 2000);
        TestSupport.until(() -> activity.getString(R.string.regist_get_msgCode).equals(button()), "count down to 0");
    }

    @Test
    public void registerChecksEachFieldThenRegistersWithTheMd5OfThePassword() throws Exception {
        click(R.id.inputNext, activity.getString(R.string.login_confidentiality_agreement_toast));
        ((CheckBox) activity.findViewById(R.id.login_agree)).setChecked(true);
        click(R.id.inputNext, activity.getString(R.string.login_account_sms_xk));
        setText(R.id.tip, phone);
        click(R.id.inputNext, activity.getString(R.string.regist_inputMessageCode));
        setText(R.id.input_editText1, "x");
        click(R.id.inputNext, activity.getString(R.string.regist_inputPassFirst));
        setText(R.id.password, "pw123456");
        // A wrong code is rejected by the server, and the activity stays open.
        click(R.id.inputNext, "验证码错误");
        assertFalse(activity.isFinishing());

        click(R.id.get, "验证码已发送");
        setText(R.id.input_editText1, server.lastSmsCode(phone));
        click(R.id.inputNext, "注册成功");
        assertTrue(activity.isFinishing());
        TestSupport.until(() -> server.logRecords().stream().anyMatch(r -> r.contains(phone + "注册成功")), "registration log");
        // The padding in %032x restores leading zeros that BigInteger drops, so the hex string is
        // always 32 characters, as an MD5 digest needs.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw123456".getBytes(StandardCharsets.UTF_8))));
        // Logging in with the hex hash as the password and getting status 200 proves that
        // registration sent the hash and not the plain text.
        try (InputStream in = new URL(server.baseUrl() + "user/login?userName=" + phone + "&passWord=" + md5).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":\"200\""));
        }
    }

    @Test
    public void agreementImagesToggleTheCheckboxAndThePrivacyLinkOpensTheServersPage() {
        CheckBox agree = activity.findViewById(R.id.login_agree);
        ImageView under = activity.findViewById(R.id.login_img_under);
        View before = activity.findViewById(R.id.login_img_before);
        // Tapping the lower image checks the box, shows the upper view and swaps the drawable;
        // tapping the upper view reverses all three.
        under.performClick();
        assertTrue(agree.isChecked());
        assertEquals(View.VISIBLE, before.getVisibility());
        assertEquals(R.drawable.login_checkbox_bg_select, shadowOf(under.getDrawable()).getCreatedFromResId());
        before.performClick();
        assertFalse(agree.isChecked());
        assertEquals(View.GONE, before.getVisibility());
        assertEquals(R.drawable.login_checkbox_bg_un, shadowOf(under.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.user_bao_mi).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into a real WebActivity to check the title and the URL it
        // loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertEquals(server.baseUrl() + "privacy", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Inserts a row into the SMS inbox provider, then idles the main looper so that any content
     * observers run before the caller asserts.
     */
    private static void sms(String from, String body) {
        ContentValues message = new ContentValues();
        message.put("address", from);
        message.put("body", body);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsInTheInboxFillsTheCodeAndStopsTheCountdown() throws Exception {
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        setText(R.id.tip, phone);
        click(R.id.get, "验证码已发送");
        // only the code sender's messages count
        sms("10086", "您的余额是654321元");
        assertEquals("", ((EditText) activity.findViewById(R.id.input_editText1)).getText().toString());
        sms("106900000000000", "您的验证码是" + server.lastSmsCode(phone));
        TestSupport.until(() -> server.lastSmsCode(phone).equals(((EditText) activity.findViewById(R.id.input_editText1)).getText().toString()), "code from the SMS");
        // a running countdown would have ticked by now
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // The button is back to its initial label, so the countdown was cancelled instead of left
        // running.
        assertEquals(activity.getString(R.string.regist_get_msgCode), button());
    }
}
