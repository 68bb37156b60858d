package com.zalterix.sdk.http.model;

/**
 * 一次请求的信息（回调的参数）
 */
public class HttpInfo {
}
