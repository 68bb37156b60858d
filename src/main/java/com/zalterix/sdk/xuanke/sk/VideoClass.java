/*
 * Asks the server for the resource record of the video named in a FirstEvent and reports back
 * through SKBeaninfo. On success it passes a parsed WorkResBean; when the request fails or the
 * reply cannot be parsed, it passes a message string. Each getInfo call sends one GET with a
 * single videoFile parameter.
 */
package com.zalterix.sdk.xuanke.sk;

import android.app.Activity;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.ksyun.FirstEvent;
import com.zalterix.sdk.xuanke.bean.WorkResBean;
import com.zalterix.sdk.xuanke.data.ConstURL;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器查询视频的资源信息
 */
public class VideoClass {

    private final Activity activity;
    private final FirstEvent event;
    private final SKBeaninfo skBeaninfo;

    public VideoClass(Activity activity, FirstEvent event, SKBeaninfo skBeaninfo) {
        this.activity = activity;
        this.event = event;
        this.skBeaninfo = skBeaninfo;
    }

    public void getInfo() {
        Map<String, String> params = new HashMap<>();
        // Only the event's videoFile value is sent; the other event fields stay local.
        params.put("videoFile", event.getVideoFile());
        OKHttpUtil.getInstance().get(activity, ConstURL.WORK_RES, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpInfo info, String sourceStr, String data) {
                super.onSuccess(statusCode, info, sourceStr, data);
                WorkResBean workResBean;
                try {
                    // A parse failure goes to skString with the exception text, and the return
                    // keeps skBean from also running. Each reply therefore triggers only one of
                    // the two callbacks.
                    workResBean = HttpJsonCommonParser.getResponse(sourceStr, WorkResBean.class);
                } catch (Exception e) {
                    skBeaninfo.skString(e.toString());
                    return;
                }
                skBeaninfo.skBean(workResBean);
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                super.onFailure(statusCode, info, responseString, throwable);
                // Forwards the raw response text rather than the throwable, so the callback
                // receives the body as its error message.
                skBeaninfo.skString(responseString);
            }
        });
    }

    /**
     * Receives the outcome of each getInfo reply: skBean with the parsed model, or skString with
     * an error text.
     */
    public interface SKBeaninfo {
        void skBean(WorkResBean workResBean);

        void skString(String e);
    }
}
