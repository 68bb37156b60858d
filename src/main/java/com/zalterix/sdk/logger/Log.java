/*
 * Static shortcuts: the one-argument e and w go through Logger's fixed tag, while the two-argument
 * e uses the caller's own tag.
 */
package com.zalterix.sdk.logger;

public class Log {

    public static void e(String message) {
        Logger.e(message);
    }

    public static void w(String message) {
        Logger.w(message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
