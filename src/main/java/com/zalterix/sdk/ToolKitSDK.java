/*
 * Startup entry point that picks a writable cache folder as the shared base path, then creates a
 * log folder under it and hands that folder to LogUtils. init must run before other code reads
 * SDCardPath, because the base path stays empty until then.
 */
package com.zalterix.sdk;

import android.app.Application;

import com.zalterix.constant.SDCardPath;
import com.zalterix.log.Log;
import com.zalterix.log.LogUtils;

import java.io.File;

public class ToolKitSDK {

    static Application application;

    public static void init(Application application){
        File fileDir = application.getExternalCacheDir();
        String strExternalDirPath;
        // Falls back to the internal cache folder when there is no external cache folder or it
        // does not exist.
        if (fileDir == null || !fileDir.exists()) {
            strExternalDirPath = application.getCacheDir().getAbsolutePath();
        } else {
            strExternalDirPath = fileDir.getAbsolutePath();
        }
        // Must come before initLog, which builds its folder path from this value.
        SDCardPath.init(strExternalDirPath);
        initLog();
    }

    private static void initLog() {
        // These three messages are sent before setLogFilePath below, so no log folder has been set
        // when they go out.
        Log.e("初始化日志打印文件默认路径完成", true);
        Log.e("初始化获取外置SD卡路径完成", true);
        Log.e("初始化外置SD卡已挂载", true);
        // With base /cache this gives /cache/.lecai/, and the log folder below becomes
        // /cache/.lecai/log.
        String logRoot = SDCardPath.getFolderPath() + File.separator + ".lecai" + File.separator;
        File file = new File(logRoot);
        if (!file.exists()) {
            // mkdir creates only one level, so the parent must be made here before the log
            // subfolder.
            file.mkdir();
        }
        File logFile = new File(logRoot + "log");
        if (!logFile.exists()) {
            logFile.mkdir();
        }
        LogUtils.setLogFilePath(logFile.getAbsolutePath());
        Log.e("初始化日志文件夹完成", true);
    }

}
