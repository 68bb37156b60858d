/*
 * Opens the multi-select photo picker and turns the chosen photos into one video with
 * VideoComposer. It then posts the result on the default EventBus, tagged with the tag given at
 * construction, so subscribers can tell which caller asked. Nothing is returned directly, and
 * failures are only printed.
 */
package com.zalterix.sdk.xuanke.ksvs;

import android.app.Activity;

import com.zalterix.sdk.ksyun.FirstEvent;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.photoviewer.utils.PhotoViewerUtils;
import com.zalterix.sdk.xuanke.data.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import videocomposer.VideoComposer;

/**
 * 选图片合成视频，完成后发出 FirstEvent(tag, 视频, 首张图片, 时长)
 */
public class PicMainActivity {
    private String tag;

    public PicMainActivity(String tag) {
        this.tag = tag;
    }

    public void startPictureConfig(final Activity activity) {
        PhotoViewerUtils.openMultSelct(true, true, AppContext.pic_size, 20, null, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // An empty selection posts nothing, so subscribers receive no event.
                if (resultList.isEmpty()) {
                    return;
                }
                List<String> pictures = new ArrayList<>();
                for (PhotoInfo photoInfo : resultList) {
                    pictures.add(photoInfo.getPhotoPath());
                }
                try {
                    VideoComposer video = new VideoComposer(activity, pictures);
                    // The first picked photo is sent as the cover. The duration is sent as the
                    // String form of getSeconds().
                    EventBus.getDefault().post(new FirstEvent(tag, video.getPath(), pictures.get(0), String.valueOf(video.getSeconds())));
                } catch (Exception e) {
                    // Any failure in composing or posting is printed and swallowed, so no event
                    // reaches subscribers.
                    e.printStackTrace();
                }
            }

            // Picker failures are ignored and no event is posted.
            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        });
    }
}
