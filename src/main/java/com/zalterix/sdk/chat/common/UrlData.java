/*
 * Static fields shared process-wide; they stay null until something assigns them.
 */
package com.zalterix.sdk.chat.common;

/**
 * 登录用户的 token 与头像地址
 */
public class UrlData {
    public static String TOKEN;
    public static String headUrl;
}
