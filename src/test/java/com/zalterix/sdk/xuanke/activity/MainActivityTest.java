/*
 * Robolectric tests of MainActivity against the shared stub server. They cover the status bar view
 * and tab paging, losing the network while running and being offline at start, and the upgrade
 * check, which opens UpgradeActivity only for a newer version with a download URL. They also cover
 * pressing back twice to exit and EventBus FirstEvent posts that open the video screen or fetch a
 * resource URL. setUp resets shared static state and the server's latest version before each test,
 * so one test's login or upgrade setting does not reach the next.
 */
package com.zalterix.sdk.xuanke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.zalterix.sdk.ksyun.FirstEvent;
import com.zalterix.sdk.upgrade.BuildUpgradeConfig;
import com.zalterix.sdk.upgrade.UpgradeActivity;
import com.zalterix.sdk.upgrade.UpgradeBean;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.TestSupport;
import com.zalterix.sdk.xuanke.bean.WorkResBean;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.sk.VideoClass;
import com.zalterix.sdk.xuanke.viewpager.ContentViewPager;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.XuankeServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Path sent in each FirstEvent and expected back as the videoFile extra, the video view's
     * path, or toast text.
     */
    private static final String VIDEO = "/sdcard/xuanke/clip.mp4";
    private XuankeServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Version 0 keeps the startup check from finding an upgrade unless a test sets a newer
        // version itself.
        server.setLatestVersion(0, "", "", "0", "");
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // unregisters the EventBus subscriber and the receiver
        controller.destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static Intent assertVideoScreen(MainActivity activity) {
        // Reads and consumes the next started activity. Its extras must carry the event's path,
        // thumbnail and "12", with an empty workId and new set to "0".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCourseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(VIDEO, intent.getStringExtra("videoFile"));
        assertEquals("/sdcard/xuanke/thum.jpg", intent.getStringExtra("thum"));
        assertEquals("12", intent.getStringExtra("times"));
        assertEquals("", intent.getStringExtra("workId"));
        assertEquals("0", intent.getStringExtra("new"));
        return intent;
    }

    @Test
    public void homeShowsStatusBarAndTabsMoveThePagerButSwipesDoNot() {
        MainActivity activity = start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The status bar view is expected as the decor view's last child, with
        // AppContext.status_bar_color as its background.
        View statusBar = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(AppContext.status_bar_color, ((ColorDrawable) statusBar.getBackground()).getColor());

        ContentViewPager pager = activity.findViewById(R.id.content_viewpager);
        // Tabs switch the pager directly: tab_mine to page 1 and tab_home back to 0.
        activity.findViewById(R.id.tab_mine).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The swipe starts 10 px from the right edge and makes five 50 px leftward moves over 50
        // ms. It lifts at x = 10, 60 ms after the start. This would be a page swipe, yet
        // ContentViewPager must stay on page 0.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * 50, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void networkStateIsReported() {
        MainActivity online = start();
        // Started online, so no offline dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        // With no network, the CONNECTIVITY_ACTION broadcast reaches the receiver the activity
        // registered, and it shows the network_off_xk toast.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        online.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(online.getString(R.string.network_off_xk), ShadowToast.getTextOfLatestToast());
        // The first activity is destroyed here so its receiver and subscriber are gone before the
        // second starts; tearDown then destroys the second one.
        controller.destroy();

        // Starting while still offline shows an alert whose negative button opens the system
        // settings screen.
        MainActivity offline = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前网络不可用！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionOpensUpgradeScreen() throws Exception {
        String url = server.baseUrl() + "apk/xuanke.apk";
        // Version 2 with a URL and "1" as the fourth value counts as newer, so the startup check
        // opens UpgradeActivity once the server answers.
        server.setLatestVersion(2, "2.0", url, "1", "修复问题");
        MainActivity activity = start();
        // The answer arrives asynchronously, so the test polls. peek leaves the intent queued for
        // the next line to take.
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null, "upgrade screen");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());

        // In the first screen the cancel button is hidden, and the update button opens the APK URL
        // with ACTION_VIEW.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        assertEquals("发现新版本", ((TextView) upgrade.findViewById(R.id.yxtsdk_sdk_upgrade_title)).getText().toString());
        assertEquals("修复问题", ((TextView) upgrade.findViewById(R.id.yxtsdk_sdk_upgrade_description)).getText().toString());
        assertEquals(View.GONE, upgrade.findViewById(R.id.yxtsdk_sdk_upgrade_cancel).getVisibility());
        upgrade.findViewById(R.id.yxtsdk_sdk_upgrade_update).performClick();
        Intent view = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // not necessary: cancel shows and closes the screen
        UpgradeBean optional = (UpgradeBean) intent.getSerializableExtra("upgradeBean");
        // Reusing the bean from the first intent keeps every other field the same, so only the
        // necessary flag differs between the two screens.
        optional.setNecessary(false);
        upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent.putExtra("upgradeBean", optional)).setup().get();
        View cancel = upgrade.findViewById(R.id.yxtsdk_sdk_upgrade_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void noUpgradeScreenWithoutNewerVersionOrUrl() throws Exception {
        // There are two cases: a URL with version 1, which is not newer, and version 2 with an
        // empty URL. Neither may start any screen.
        for (String url : new String[]{server.baseUrl() + "apk/xuanke.apk", ""}) {
            // There is no controller in the first round; in the second, the previous activity is
            // destroyed before another starts.
            if (controller != null) {
                controller.destroy();
            }
            server.setLatestVersion(url.isEmpty() ? 2 : 1, "2.0", url, "0", "");
            // Cleared so the poll below can tell when the version answer has been handled.
            BuildUpgradeConfig.APPLICATION_ID = null;
            MainActivity activity = start();
            // set in the same callback, before the screen would open
            TestSupport.until(() -> BuildUpgradeConfig.APPLICATION_ID != null, "version answer");
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals(activity.getString(R.string.logout_twice_xk), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes with no clock advance in between, so it falls inside the
        // two-second window and finishes the activity.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoEventOpensPlayingVideoScreen() {
        MainActivity activity = start();
        // An event tagged "MainActivity" makes the subscriber open VideoCourseActivity with the
        // event's fields as extras.
        EventBus.getDefault().post(new FirstEvent("MainActivity", VIDEO, "/sdcard/xuanke/thum.jpg", "12"));
        Intent intent = assertVideoScreen(activity);

        // The video screen built from that intent must set the path on video_view and start
        // playback.
        VideoCourseActivity video = Robolectric.buildActivity(VideoCourseActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(VIDEO, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void skEventShowsResourceUrlFromServer() throws Exception {
        MainActivity activity = start();
        // An "SK" event first toasts the path it carries, then the resource URL once the server
        // answers.
        EventBus.getDefault().post(new FirstEvent("SK", VIDEO, "/sdcard/xuanke/thum.jpg", "12"));
        assertEquals(VIDEO, ShadowToast.getTextOfLatestToast());
        String url = server.baseUrl() + "res/clip.mp4";
        TestSupport.until(() -> url.equals(ShadowToast.getTextOfLatestToast()), "resource url toast");

        AtomicReference<String> error = new AtomicReference<>();
        // VideoClass called directly with an empty path: the server's error text must reach
        // skString, and skBean must not be called.
        new VideoClass(activity, new FirstEvent("SK", "", null, null), new VideoClass.SKBeaninfo() {
            @Override
            public void skBean(WorkResBean workResBean) {
                error.set("unexpected bean");
            }

            @Override
            public void skString(String e) {
                error.set(e);
            }
        }).getInfo();
        TestSupport.until(() -> error.get() != null, "error answer");
        assertTrue(error.get(), error.get().contains("缺少参数"));
    }

    @Test
    public void communityEventSetsSourceAndOpensVideoScreen() {
        // Cleared first, so the assertion below proves that the event set the value.
        AppContext.videoSource = "";
        MainActivity activity = start();
        // A "community" event stores its tag in AppContext.videoSource and opens the same video
        // screen as the "MainActivity" tag.
        EventBus.getDefault().post(new FirstEvent("community", VIDEO, "/sdcard/xuanke/thum.jpg", "12"));
        assertEquals("community", AppContext.videoSource);
        assertVideoScreen(activity);
    }
}
