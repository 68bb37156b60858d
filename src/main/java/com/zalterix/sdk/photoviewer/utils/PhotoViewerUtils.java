/*
 * Starts PhotoSelectActivity from the application context, handing it the result callback through
 * a static field and the limit and request code as extras.
 */
package com.zalterix.sdk.photoviewer.utils;

import android.content.Context;
import android.content.Intent;

import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.PhotoSelectActivity;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.xuanke.utils.AppManager;

import java.util.List;

public class PhotoViewerUtils {

    /**
     * 经系统选图多选图片，最多 maxSize 张，结果交给 callback（requestCode 原样带回）。
     * 系统选图没有拍照与预览选项，也不带已选列表，故 enableCamera、enablePreview、selectedList 不起作用。
     */
    public static void openMultSelct(boolean enableCamera, boolean enablePreview, int maxSize, int requestCode,
                                     List<PhotoInfo> selectedList, GalleryFinal.OnHanlderResultCallback callback) {
        // Set in XuankeApplication.onCreate, so this works without a current Activity.
        Context context = AppManager.getAppManager().getAppContext();
        // Static hand-off: a second call before the first result arrives replaces the callback,
        // and the first result then goes to the newer one.
        PhotoSelectActivity.callback = callback;
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("maxSize", maxSize);
        intent.putExtra("requestCode", requestCode);
        // Required because this is an application context, not an Activity; without NEW_TASK,
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
