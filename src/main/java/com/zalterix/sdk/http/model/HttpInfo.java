package com.zalterix.sdk.http.model;

/**
 * 一次请求的信息
 */
public class HttpInfo {
    public final String url;

    public HttpInfo(String url) {
        this.url = url;
    }
}
