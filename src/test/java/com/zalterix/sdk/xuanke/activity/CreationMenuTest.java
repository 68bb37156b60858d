/*
 * Robolectric tests of MainActivity's creation menu, the popup opened from tab_menu, against the
 * shared stub XuankeServer. Each test starts MainActivity with AppContext.loginBean set or cleared
 * and taps a popup item by its tag, 1 to 5. The helpers then act in place of the system: answer
 * grants or refuses the runtime permission request, pick runs PhotoSelectActivity and returns the
 * chosen files, and nextStarted checks which screen was launched. Covered are the login gate, the
 * permission explanation dialog, each item's target screen and extras, offline taps, and the
 * settings page after a refusal.
 */
package com.zalterix.sdk.xuanke.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterix.sdk.photoviewer.PhotoSelectActivity;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.TestSupport;
import com.zalterix.sdk.xuanke.bean.LoginBean;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.utils.LanguageUtils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.XuankeServer;

@RunWith(RobolectricTestRunner.class)
public class CreationMenuTest {

    /**
     * Permissions the text item requests; answer checks them, and the pictures test grants them up
     * front.
     */
    private static final String[] PICTURES = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA};
    private XuankeServer server;
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Version 0 means no newer version is offered, so MainActivity's startup check opens no
        // upgrade screen that would sit among the started intents these tests read.
        server.setLatestVersion(0, "", "", "0", "");
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // start sets controller, and every test calls it, so it is set here.
        controller.destroy();
    }

    private MainActivity start(boolean loggedIn) {
        // An empty LoginBean is enough to count as logged in for the menu; null makes the tab open
        // LoginActivity, as the first test shows.
        AppContext.loginBean = loggedIn ? new LoginBean() : null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void tapItem(MainActivity main, int tag) {
        main.findViewById(R.id.tab_menu).performClick();
        // Items are found by their tag string. Judging by the screens the tests expect, 1 opens
        // the text editor, 2 the voice editor, 3 the video, 4 broadcast and 5 reprint.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag(String.valueOf(tag)).performClick();
        // Runs main-looper tasks due within the next 100 ms, so work the tap posts has run before
        // the test checks for dialogs or started screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Answers the runtime request the permission stand-in made from the activity. */
    private static void answer(Activity activity, int grant, String... expected) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permissions are compared as sets, so the request may list them in any order.
        assertEquals(new HashSet<>(Arrays.asList(expected)), new HashSet<>(Arrays.asList(request.requestedPermissions)));
        int[] results = new int[expected.length];
        Arrays.fill(results, grant);
        // 0 is PackageManager.PERMISSION_GRANTED. Granting in the shadow app as well means a later
        // tap finds the permissions held and skips the explanation dialog, which the text test
        // checks.
        if (grant == 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(expected);
        }
        // The result goes to the activity's own handler with the request code it used, as the
        // system would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The picker helper opens; the system picker answers with these files (none: cancelled). */
    private void pick(String... files) {
        // This consumes the next started intent, so the screen opened by the tap must be the
        // picker and not some other one.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), open.getComponent().getClassName());
        // The picker built from that intent starts a system picker for a result, which
        // receiveResult answers below.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, open).setup().get();
        Intent data = new Intent();
        for (String file : files) {
            ClipData.Item item = new ClipData.Item(Uri.fromFile(new File(file)));
            if (data.getClipData() == null) {
                data.setClipData(new ClipData("pictures", new String[]{"image/*"}, item));
            } else {
                data.getClipData().addItem(item);
            }
        }
        // Passing no files sends RESULT_CANCELED, which the text test expects to end in the
        // must_select_one toast.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                files.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Set<String> rows(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes title|description|icon resource id, so a set comparison checks the
            // text and the icons without depending on row order.
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_des)).getText()
                    + "|" + shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        }
        return rows;
    }

    @Test
    public void menuOpensLoginUntilSomeoneLogsInThenTheFiveItems() throws Exception {
        // The account exists on the stub server so that the second login attempt below can
        // succeed.
        server.addUser("menuuser", "secret1");
        MainActivity main = start(false);
        main.findViewById(R.id.tab_menu).performClick();
        // While logged out, the menu tab starts LoginActivity instead of opening the popup; that
        // screen is built from the captured intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();
        // This only checks that the register link starts RegistActivity; the login screen stays in
        // use.
        login.findViewById(R.id.login_regist).performClick();
        nextStarted(RegistActivity.class);

        ((EditText) login.findViewById(R.id.login_user_name)).setText("menuuser");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        // With the wrong password the server's message must arrive as a toast, and the login
        // screen must stay open.
        login.findViewById(R.id.login_button).performClick();
        TestSupport.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), "server's msg");
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        // A good login finishes the screen, puts the returned user into AppContext.loginBean and
        // saves the name and password in the WelcomeActivity.SP_LOGIN preferences.
        TestSupport.until(login::isFinishing, "login");
        assertEquals("menuuser", AppContext.loginBean.getData().getResult().getUserName());
        SharedPreferences saved = app.getSharedPreferences(WelcomeActivity.SP_LOGIN, Context.MODE_PRIVATE);
        assertEquals("menuuser", saved.getString("username", ""));
        assertEquals("secret1", saved.getString("password", ""));

        main.findViewById(R.id.tab_menu).performClick();
        // Once logged in, the same tab opens the popup, with one child per menu item, and starts
        // no activity.
        assertEquals(5, ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void textItemExplainsMissingPermissionsThenPicksPicturesForTheTextEditor() {
        MainActivity main = start(true);
        // Nothing is granted yet, so item 1 first shows an explanation dialog with one row for
        // storage and one for the camera, each with its icon.
        tapItem(main, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(new HashSet<>(Arrays.asList(
                "存储权限|相册加载图和选择图片使用|" + R.drawable.yxtsdk_xk_icon_storage,
                "相机权限|作品创作时，允许手机使用摄像拍摄照片|" + R.drawable.yxtsdk_xk_icon_camera)), rows(dialog));
        // Cancelling closes the dialog without any runtime request being made.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getLastRequestedPermission());

        tapItem(main, 1);
        // tv_ok goes on to the real request for the three PICTURES permissions, granted here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        answer(main, 0, PICTURES);
        // One picked photo must reach AddNewTextActivity as the first entry of the photo_list
        // extra, with an empty workId and new set to "0".
        pick("/sdcard/DCIM/a.jpg");
        Intent editor = nextStarted(AddNewTextActivity.class);
        assertEquals("/sdcard/DCIM/a.jpg", ((List<PhotoInfo>) editor.getSerializableExtra("photo_list")).get(0).getPhotoPath());
        assertEquals("", editor.getStringExtra("workId"));
        assertEquals("0", editor.getStringExtra("new"));

        // Dialogs shown so far. With the permissions now held, the next tap must add none and go
        // straight to the picker.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapItem(main, 1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        pick();
        assertEquals(main.getString(R.string.must_select_one), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceItemAlsoAsksForTheMicrophoneAndOpensTheVoiceEditor() {
        MainActivity main = start(true);
        tapItem(main, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The two storage permissions share one row, so the four permissions requested below give
        // three rows, one more than the text item's two.
        assertEquals(3, rows(dialog).size());
        dialog.findViewById(R.id.tv_ok).performClick();
        answer(main, 0, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA);
        pick("/sdcard/DCIM/b.jpg");
        nextStarted(AddNewVoiceActivity.class);
    }

    @Test
    public void picturesItemComposesAVideoAndOpensIt() {
        // Granting PICTURES beforehand skips both the dialog and the runtime request, so the tap
        // opens the picker directly.
        shadowOf(app).grantPermissions(PICTURES);
        MainActivity main = start(true);
        tapItem(main, 3);
        // Two pictures must become a video file that exists on disk. Its thumb extra is the first
        // picture, and its times extra is "6".
        pick("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
        Intent video = nextStarted(VideoCourseActivity.class);
        assertTrue(new File(video.getStringExtra("videoFile")).isFile());
        assertEquals("/sdcard/DCIM/a.jpg", video.getStringExtra("thum"));
        assertEquals("6", video.getStringExtra("times"));
    }

    @Test
    public void broadcastAndReprintItemsOpenTheirScreensButNothingOpensOffline() {
        // Item 4 needs RECORD_AUDIO, as the settings test shows; with it granted, the tap opens
        // VoiceBroadcastActivity with no dialog.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        MainActivity main = start(true);
        tapItem(main, 4);
        assertEquals("0", nextStarted(VoiceBroadcastActivity.class).getStringExtra("new"));
        tapItem(main, 5);
        // The reprint screen is also built from the intent the menu sent, to check that it starts.
        Robolectric.buildActivity(NetWorkReprintActivity.class, nextStarted(NetWorkReprintActivity.class)).setup();

        // With no active network every item shows only the network_off_xk toast: no screen starts
        // and no dialog appears, even for items whose permissions are missing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int tag = 1; tag <= 5; tag++) {
            tapItem(main, tag);
            assertEquals(main.getString(R.string.network_off_xk), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionRefusedForGoodLeadsToTheSettingsPage() {
        MainActivity main = start(true);
        tapItem(main, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // -1 is PERMISSION_DENIED. The refusal produces a non-cancelable alert titled common_tips
        // that names the microphone.
        answer(main, -1, RECORD_AUDIO);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(alert).isCancelable());
        String app = main.getString(R.string.app_name);
        assertEquals(main.getString(R.string.common_tips), ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        // The order of the message arguments depends on the language: in English the permission
        // name comes first, otherwise the app name does.
        assertEquals(LanguageUtils.isEnglish() ? main.getString(R.string.permission_tips, "麦克风", app, app)
                        : main.getString(R.string.permission_tips, app, "麦克风", app),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handling run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // this.app is needed because the local String app hides the field. The positive button
        // must open the app-details settings page for this package.
        Intent settings = shadowOf(this.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
