package com.zalterix.sdk.tmpcheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.log.LogEntity;
import com.zalterix.sdk.log.LogUtils;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.PhotoSelectActivity;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.photoviewer.utils.PhotoViewerUtils;
import com.zalterix.sdk.upgrade.UpgradeActivity;
import com.zalterix.sdk.upgrade.UpgradeBean;
import com.zalterix.sdk.xuanke.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TmpSdkCheckTest {
    @Test
    public void photo() {
        Application app = RuntimeEnvironment.getApplication();
        OKHttpUtil.getInstance().get(app, "http://127.0.0.1:1/x", null, new com.zalterix.sdk.http.Interface.TextHttpResponseHandler());
        List<List<PhotoInfo>> got = new ArrayList<>();
        PhotoViewerUtils.openMultSelct(true, true, 2, 20, null, new GalleryFinal.OnHanlderResultCallback() {
            public void onHanlderSuccess(int rc, List<PhotoInfo> l) { got.add(l); assertEquals(20, rc); }
            public void onHanlderFailure(int rc, String m) { fail(m); }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), started.getComponent().getClassName());
        PhotoSelectActivity act = Robolectric.buildActivity(PhotoSelectActivity.class, started).setup().get();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri u1 = Uri.parse("content://media/external/images/1"), u2 = Uri.parse("content://media/external/images/2");
        shadowOf(app.getContentResolver()).registerInputStream(u1, new ByteArrayInputStream(new byte[]{1,2,3}));
        shadowOf(app.getContentResolver()).registerInputStream(u2, new ByteArrayInputStream(new byte[]{4}));
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", u1); clip.addItem(new ClipData.Item(u2)); clip.addItem(new ClipData.Item(Uri.parse("file:///x/y.jpg")));
        data.setClipData(clip);
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, data);
        assertEquals(1, got.size());
        assertEquals(2, got.get(0).size());
        assertEquals(3, new File(got.get(0).get(0).getPhotoPath()).length());
        assertTrue(act.isFinishing());
        System.out.println("PHOTO " + got.get(0).get(0).getPhotoPath());
    }

    @Test
    public void upgrade() {
        UpgradeBean b = new UpgradeBean(); b.setAppUrl("http://127.0.0.1/a.apk"); b.setTitle("T"); b.setSure("U"); b.setCancel("C"); b.setDescription("D"); b.setNecessary(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("upgradeBean", b);
        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class, i).setup().get();
        assertEquals(View.GONE, a.findViewById(com.zalterix.sdk.xuanke.R.id.yxtsdk_sdk_upgrade_cancel).getVisibility());
        a.findViewById(com.zalterix.sdk.xuanke.R.id.yxtsdk_sdk_upgrade_update).performClick();
        assertEquals("http://127.0.0.1/a.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void behaviourLog() throws Exception {
        stubserver.XuankeServer s = TestSupport.server();
        int before = s.logRecords().size();
        LogUtils.getInstance().init(s.baseUrl(), "xuanke", "o", "on", "u1", "n", "{}", "cn", "ip");
        Map<String,String> m = new HashMap<>(); m.put("code", "991998");
        LogUtils.getInstance().log(m);
        TestSupport.until(() -> s.logRecords().size() > before, "log");
        System.out.println("LOG " + s.logRecords().get(s.logRecords().size()-1));
    }
}
