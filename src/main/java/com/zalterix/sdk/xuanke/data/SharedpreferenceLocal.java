/*
 * Plain static holder. The value lives only in process memory and starts empty.
 */
package com.zalterix.sdk.xuanke.data;

public class SharedpreferenceLocal {
    /**
     * 当前登录用户的 id，登录时写入
     */
    public static String LOCALXUANKE = "";
}
