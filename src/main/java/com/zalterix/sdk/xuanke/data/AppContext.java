/*
 * Process-wide mutable state in public static fields. It holds session values such as token, the
 * parsed login and user replies, UI settings, and one shared MediaPlayer. None of it is persisted
 * or synchronized.
 */
package com.zalterix.sdk.xuanke.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.zalterix.sdk.xuanke.bean.LoginBean;
import com.zalterix.sdk.xuanke.bean.UserInfoBean;

/**
 * 全局数据
 */
public class AppContext {
    public static String versionCode = "1";
    public static String versionName = "";
    public static String language = "";
    public static String token = "";
    public static String orgId = "";
    public static String orgName = "";
    public static String clientip = "";
    public static String hearder_source = "xuanke";
    /**
     * Copied from ConstURL.BASE_URL when this class initializes. Reassigning BASE_URL later does
     * not change domain or apkUrl.
     */
    public static String domain = ConstURL.BASE_URL;
    public static String apkUrl = ConstURL.BASE_URL + "app/version";
    public static String videoSource = "";
    public static LoginBean loginBean;
    public static UserInfoBean userInfoBean;
    public static int screenWidth;
    public static int pic_size = 20;
    public static int status_bar_color = 0xFF2196F3;
    public static int title_bar_color = 0xFF2196F3;
    public static MediaPlayer mediaPlayer;

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string instead of null, so log helpers can concatenate the id safely.
        return id == null ? "" : id;
    }
}
