/*
 * Realm migration callback. Its body is empty, so it makes no schema changes for any pair of old
 * and new versions.
 */
package com.zalterix.sdk.xuanke.bean;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * 数据库升级
 */
public class MyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // 版本 1 为首个版本，没有旧结构需要迁移
    }
}
