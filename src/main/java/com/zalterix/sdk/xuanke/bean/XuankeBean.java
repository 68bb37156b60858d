package com.zalterix.sdk.xuanke.bean;

import io.realm.annotations.RealmModule;

/**
 * 数据库模块：由 XuankeBeanMediator 提供 LocalWorkBean 与 LoginRealmBean
 */
@RealmModule
public class XuankeBean {
}
