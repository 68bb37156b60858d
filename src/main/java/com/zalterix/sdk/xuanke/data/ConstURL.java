/*
 * Server endpoint strings, all built from BASE_URL. BASE_URL comes from the xuanke.server system
 * property, or a local default when that property is unset.
 */
package com.zalterix.sdk.xuanke.data;

/**
 * 服务器地址，全部基于 xuanke.server 设置的基础地址
 */
public class ConstURL {
    public static String BASE_URL = System.getProperty("xuanke.server", "http://127.0.0.1:8866/");
    /**
     * These endpoints are computed once at class initialization, so reassigning BASE_URL
     * afterwards leaves them unchanged.
     */
    public static String LOGIN = BASE_URL + "user/login";
    public static String USERINFO = BASE_URL + "user/info";
    public static String REGISTER_CODE = BASE_URL + "sms/code";
    public static String REGISTER = BASE_URL + "user/register";
    public static String WORK_RES = BASE_URL + "work/res";
    public static String PRIVACY = BASE_URL + "privacy";
}
