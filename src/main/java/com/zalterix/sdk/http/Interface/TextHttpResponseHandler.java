/*
 * Does nothing by default, so callers override only the callbacks they need.
 */
package com.zalterix.sdk.http.Interface;

import com.zalterix.sdk.http.model.HttpInfo;

/**
 * 请求结果回调，均在主线程：onSuccess 或 onFailure，之后 onFinish
 */
public class TextHttpResponseHandler {

    /**
     * OKHttpUtil passes the same body as both response and rawJsonResponse.
     */
    public void onSuccess(int statusCode, HttpInfo info, String response, String rawJsonResponse) {
    }

    /**
     * From OKHttpUtil, statusCode is 0 when no response arrived.
     */
    public void onFailure(int statusCode, HttpInfo info, String msg, Throwable throwable) {
    }

    public void onFinish() {
    }
}
