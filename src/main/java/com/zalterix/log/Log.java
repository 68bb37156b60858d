/*
 * Static logging front end that sends each message to one of two back ends, chosen by useMineLog.
 * All methods except the two-argument e return at once while LogUtils.isNeedLog is false. When
 * useMineLog is true, each message gets a prefix with the time and the caller's file, line and
 * method, read from the thread's stack. It then goes to LogUtils, tagged with the caller's file
 * name. When useMineLog is false, text is cut into LogUtils.maxLogSize pieces and passed to Logger
 * one piece at a time.
 */
package com.zalterix.log;

import com.zalterix.sdk.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

    /**
     * True routes messages through LogUtils with caller details; false routes them through Logger
     * with chunking. This class never changes it.
     */
    private static boolean useMineLog = true;

    public static void i(String message) {
        if (!LogUtils.isNeedLog) {
            return;
        }
        if (!useMineLog) {
            // Each pass sends message[startIndex, startIndex + segmentSize). With a size of 4 and
            // a 10-character message, the pieces are [0,4), [4,8) and [8,10). An empty message
            // sends nothing, and a null message throws on length().
            int segmentSize = LogUtils.maxLogSize;
            int startIndex = 0;
            while (startIndex < message.length()) {
                String subString = "";
                // This branch takes the shorter last piece, so substring never runs past the end
                // of the message.
                if (message.length() <= segmentSize + startIndex)
                    subString = message.substring(startIndex);
                else
                    subString = message.substring(startIndex, segmentSize + startIndex);
                startIndex += segmentSize;
                Logger.i(subString);
            }
        } else {
            // Holds the time, "[method()]", "(File.java:line) " and the bare file name, filled by
            // getAutoJumpLogInfos.
            String[] infos = getAutoJumpLogInfos();
            // For a call from onCreate at MainActivity.java:42, the tag is MainActivity and the
            // text is the prefix, then [time](MainActivity.java:42) [onCreate()] : message.
            LogUtils.i(infos[3], "lecai_dev_log[" + infos[0] + "]" + infos[2] + infos[1] + " : " + message);
        }
    }


    public static void v(String message) {
        if (!LogUtils.isNeedLog) {
            return;
        }
        if (!useMineLog) {
            // Same chunking as i, sent at verbose level.
            int segmentSize = LogUtils.maxLogSize;
            int startIndex = 0;
            while (startIndex < message.length()) {
                String subString = "";
                if (message.length() <= segmentSize + startIndex)
                    subString = message.substring(startIndex);
                else
                    subString = message.substring(startIndex, segmentSize + startIndex);
                startIndex += segmentSize;
                Logger.v(subString);
            }
        } else {
            String[] infos = getAutoJumpLogInfos();
            LogUtils.v(infos[3], "lecai_dev_log[" + infos[0] + "]" + infos[2] + infos[1] + " : " + message);
        }
    }

    public static void e(String message) {
        if (!LogUtils.isNeedLog) {
            return;
        }
        if (!useMineLog) {
            // Same chunking as i, sent at error level.
            int segmentSize = LogUtils.maxLogSize;
            int startIndex = 0;
            while (startIndex < message.length()) {
                String subString = "";
                if (message.length() <= segmentSize + startIndex)
                    subString = message.substring(startIndex);
                else
                    subString = message.substring(startIndex, segmentSize + startIndex);
                startIndex += segmentSize;
                Logger.e(subString);
            }
        } else {
            String[] infos = getAutoJumpLogInfos();
            LogUtils.e(infos[3], "lecai_dev_log[" + infos[0] + "]" + infos[2] + infos[1] + " : " + message);
        }
    }


    /**
     * Skips the isNeedLog check, so it always reaches LogUtils and passes the file-writing flag
     * along. ToolKitSDK relies on this for its setup messages.
     */
    public static void e(String message, boolean isWriteLogFile) {
        String[] infos = getAutoJumpLogInfos();
        LogUtils.e(infos[3], "lecai_dev_log[" + infos[0] + "]" + infos[2] + infos[1] + " : " + message, isWriteLogFile);
    }


    public static void d(Object object) {
        if (!LogUtils.isNeedLog) {
            return;
        }
        // The object goes to Logger whole, with no chunking. On the other path, string
        // concatenation turns a null object into "null".
        if (!useMineLog) {
            Logger.d(object);
        } else {
            String[] infos = getAutoJumpLogInfos();
            LogUtils.d(infos[3], "lecai_dev_log[" + infos[0] + "]" + infos[2] + infos[1] + " : " + object);
        }
    }


    public static void w(String message) {
        if (!LogUtils.isNeedLog) {
            return;
        }
        if (!useMineLog) {
            // Same chunking as i, sent at warning level.
            int segmentSize = LogUtils.maxLogSize;
            int startIndex = 0;
            while (startIndex < message.length()) {
                String subString = "";
                if (message.length() <= segmentSize + startIndex)
                    subString = message.substring(startIndex);
                else
                    subString = message.substring(startIndex, segmentSize + startIndex);
                startIndex += segmentSize;
                Logger.w(subString);
            }
        } else {
            String[] infos = getAutoJumpLogInfos();
            LogUtils.w(infos[3], "lecai_dev_log[" + infos[0] + "]" + infos[2] + infos[1] + " : " + message);
        }
    }


    public static void a(String message) {
        if (!LogUtils.isNeedLog) {
            return;
        }
        if (!useMineLog) {
            // Same chunking as i; the pieces go to Logger.wtf.
            int segmentSize = LogUtils.maxLogSize;
            int startIndex = 0;
            while (startIndex < message.length()) {
                String subString = "";
                if (message.length() <= segmentSize + startIndex)
                    subString = message.substring(startIndex);
                else
                    subString = message.substring(startIndex, segmentSize + startIndex);
                startIndex += segmentSize;
                Logger.wtf(subString);
            }
        } else {
            String[] infos = getAutoJumpLogInfos();
            LogUtils.a(infos[3], "lecai_dev_log[" + infos[0] + "]" + infos[2] + infos[1] + " : " + message);
        }
    }

    /**
     * Index 4 of the current thread's stack is read as the site that called the public Log method.
     * Calling this helper through an extra wrapper layer would shift that frame, and the wrong
     * caller would be reported.
     */
    private static String[] getAutoJumpLogInfos() {
        String[] infos = new String[]{"", "", "", ""};
        StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
        // If the stack is too shallow, the result keeps all four entries empty, so the prefix and
        // tag become empty strings.
        if (stackTraceElement.length < 5) {
            LogUtils.e("Log", "Stack is too shallow!!!");
            return infos;
        } else {
            // The entries are filled in order. If one throws, the Throwable is swallowed: entries
            // already set keep their values and the rest stay empty. A null file name leaves
            // "null" in the location text and an empty tag.
            try {
                infos[0] = formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                infos[1] = "[" + stackTraceElement[4].getMethodName() + "()]";
                infos[2] = "(" + stackTraceElement[4].getFileName() + ":" + stackTraceElement[4].getLineNumber() + ") ";
                // Removes the extension, so MainActivity.java becomes MainActivity. A name with no
                // dot makes lastIndexOf return -1, substring throws, and the tag stays empty.
                infos[3] = stackTraceElement[4].getFileName().substring(0, stackTraceElement[4].getFileName().lastIndexOf("."));
            } catch (Throwable e) {
            }
        }
        return infos;
    }

    /**
     * A null or blank pattern falls back to the default-locale SimpleDateFormat. A new instance
     * per call keeps its mutable state from being shared between threads.
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        if (pattern == null || "".equals(pattern.trim())) {
            return new SimpleDateFormat();
        } else {
            return new SimpleDateFormat(pattern);
        }
    }

    public static String formatDate(Date date, String pattern) {
        return getSimpleDateFormat(pattern).format(date);
    }
}
