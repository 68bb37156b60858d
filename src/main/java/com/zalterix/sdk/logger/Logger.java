/*
 * Static wrappers that send every message to android.util.Log under one fixed tag, so all of this
 * code's output can be filtered together.
 */
package com.zalterix.sdk.logger;

/**
 * 统一标签的日志输出
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void v(String message) {
        android.util.Log.v(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void wtf(String message) {
        android.util.Log.wtf(TAG, message);
    }

    /**
     * String.valueOf turns a null object into the text "null" instead of throwing, so any value,
     * null included, can be logged.
     */
    public static void d(Object object) {
        android.util.Log.d(TAG, String.valueOf(object));
    }
}
