/*
 * Realm-persisted login record holding the user id, name and token.
 */
package com.zalterix.sdk.xuanke.bean;

import io.realm.RealmObject;

/**
 * 登录信息（数据库模型）
 */
public class LoginRealmBean extends RealmObject {
    private String id;
    private String userName;
    private String token;
}
