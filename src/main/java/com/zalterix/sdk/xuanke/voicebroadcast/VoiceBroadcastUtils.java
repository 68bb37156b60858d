/*
 * Reports whether external storage is mounted by comparing the Environment storage state with
 * MEDIA_MOUNTED.
 */
package com.zalterix.sdk.xuanke.voicebroadcast;

import android.os.Environment;

public class VoiceBroadcastUtils {

    /**
     * 外部存储是否已挂载
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
