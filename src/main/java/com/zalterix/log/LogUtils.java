/*
 * Sends each log call to android.util.Log under the matching level. The three-argument e can also
 * append "tag msg" lines to a per-day file in the folder set through setLogFilePath.
 */
package com.zalterix.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * 日志输出到 android.util.Log，e(tag, msg, true) 另追加到日志文件夹中当天的文件
 */
public class LogUtils {

    public static boolean isNeedLog = true;
    public static int maxLogSize = 3000;
    /**
     * Null until setLogFilePath is called; while null no file is written.
     */
    private static String logFilePath;

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void a(String tag, String msg) {
        android.util.Log.wtf(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /**
     * 日志文件夹未设置时只输出不写文件
     */
    public static synchronized void e(String tag, String msg, boolean isWriteLogFile) {
        // The message always reaches android.util.Log first, even when file writing is off or
        // fails.
        android.util.Log.e(tag, msg);
        if (!isWriteLogFile || logFilePath == null) {
            return;
        }
        // One file per day, named from the date in yyyy-MM-dd form plus ".log".
        File file = new File(logFilePath, Log.formatDate(new Date(), "yyyy-MM-dd") + ".log");
        // Opened in append mode for each call. The method is synchronized so lines from different
        // threads do not interleave.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(tag + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only logged, never thrown to the caller.
            android.util.Log.e(tag, "write log file failed", e);
        }
    }
}
