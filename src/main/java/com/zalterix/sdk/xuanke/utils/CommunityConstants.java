/*
 * Holds shared constants for the community module: base address fields that start empty and can be
 * reassigned at run time, cache folders built under the SD-card folder, upload endpoints, function
 * and module tags for uploads, intent extra keys and activity request codes.
 */
package com.zalterix.sdk.xuanke.utils;

import com.zalterix.constant.SDCardPath;

import java.io.File;

public class CommunityConstants {

    /**
     * These three are neither final nor set in this file, so any reader gets an empty string until
     * other code assigns a value.
     */
    public static String DEFAULT_BASE_API = "";
    public static String DEFAULT_BASE_WEB = "";
    public static String DEFAULT_COMMON_URL = "";

    /**
     * app缓存路经
     */
    public static final String DEFAULT_APP_CACHE_ROOT_FOLDER = SDCardPath.getFolder() + File.separator + "daxue" + File.separator;

    /**
     * WebView缓存路经
     */
    public static final String DEFAULT_WEBVIEW_CACHE_FOLDER = DEFAULT_APP_CACHE_ROOT_FOLDER + "cache" + File.separator;


    /**
     * Fixed upload endpoints; unlike the DEFAULT_ fields above, they are final and cannot be
     * reassigned.
     */
    public static final String COMMON_URL = "http://api.component.example/componentapi/v1/";

    public static final String COMMON_URL_TEST = "http://devinner.example/componentapi/v1/org/upload";


    /**
     * 上传主题、提问所对应的flag
     */
    public static final String FUNCTIONNAME_POSTS = "posts";

    public static final String FUNCTIONNAME_QUESTION = "question";


    public static final String MODULENAME = "community";
    public static final int MAX_IMG = 20;

    /**
     * Holds the literal text ORGID, a key name rather than an id value.
     */
    public static final String ORGID = "ORGID";

    public final static String KEY_PARAM = "param";
    public final static String KEY_BACK_URL = "backUrl";
    public final static String KEY_TITLE = "title";
    public final static String KEY_CB_PLUGIN_NAME = "CBPluginName";
    public final static String KEY_SELECT_TOPIC = "select_topic";
    public final static String KEY_SELECT_EXPERT = "select_expert";
    public final static String KEY_IS_ALLOW_REFRESH = "allowRefresh";

    /**
     * Distinct request codes 1, 2 and 3 let a returning result be matched to the picker that was
     * started.
     */
    public static final int SELECT_TOPIC_REQUEST_CODE_01 = 1;
    public static final int SELECT_EXPERT_REQUEST_CODE_02 = 2;
    public static final int SELECT_SIGN_REQUEST_CODE_03 = 3;


    //玄刻_url
    public static final String XUANKE_COMMON_URL = "http://api.component-alt.example/v1/org/upload/huiz/kng/imgs";

    /**
     * WebView图片缓存路径
     */
    public static final String DEFAULT_IMG_CACHE_FOLDER = DEFAULT_WEBVIEW_CACHE_FOLDER + ".imgcache"
            + File.separator;

}
