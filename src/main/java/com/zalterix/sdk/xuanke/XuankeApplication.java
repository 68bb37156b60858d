/*
 * Runs once per process, before any activity. It starts the toolkit SDK, then stores this context
 * in AppManager for code that needs a context without an Activity, such as PhotoViewerUtils. It
 * also caches the version and language in AppContext, then initializes the account, permission and
 * skin libraries.
 */
package com.zalterix.sdk.xuanke;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qw.soul.permission.SoulPermission;
import com.zalterix.sdk.ToolKitSDK;
import com.zalterix.sdk.common.YXTAccount;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.utils.AppManager;
import com.zalterix.sdk.xuanke.utils.LanguageUtils;

import skin.support.content.res.SkinCompatResources;

public class XuankeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToolKitSDK.init(this);
        // Must come before anything that calls AppManager.getAppContext.
        AppManager.getAppManager().setAppContext(this);
        try {
            // Flag 0 asks for basic package info only, which is enough for the version fields.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppContext.versionCode = String.valueOf(info.versionCode);
            AppContext.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppContext.language = LanguageUtils.getAppCurrentLanguage(false);
        YXTAccount.getIns().init(this, AppContext.hearder_source, "android", AppContext.getDeviceId(this));
        SoulPermission.init(this);
        SkinCompatResources.init(this);
    }
}
