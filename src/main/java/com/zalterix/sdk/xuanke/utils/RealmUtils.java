/*
 * Stores drafts as LocalWorkBean rows in a dedicated Realm file, keyed by workId and tagged with
 * the current user from SharedpreferenceLocal.LOCALXUANKE. A lazily built singleton holds only the
 * configuration; each method opens its own Realm from it, does its work inside one transaction and
 * closes the Realm before returning, so no managed object is handed out. A RealmException cancels
 * the open transaction.
 */
package com.zalterix.sdk.xuanke.utils;

import com.zalterix.sdk.logger.Log;
import com.zalterix.sdk.xuanke.bean.LocalWorkBean;
import com.zalterix.sdk.xuanke.bean.MyMigration;
import com.zalterix.sdk.xuanke.bean.XuankeBean;
import com.zalterix.sdk.xuanke.data.SharedpreferenceLocal;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmException;

import java.util.List;

/**
 * 编辑内容数据库工具类
 */

public class RealmUtils {
    private RealmConfiguration libraryConfig;
    private static RealmUtils realmUtils;
    private static LocalWorkBean localWorkBean;

    private RealmUtils() {
        init();
    }

    /**
     * Builds the instance on the first call; later calls return the same one and its
     * configuration.
     */
    public static RealmUtils getInstance() {
        if (realmUtils == null) {
            synchronized (RealmUtils.class) {
                if (realmUtils == null) {
                    realmUtils = new RealmUtils();
                }
            }
        }
        return realmUtils;
    }


    /**
     * Only the configuration is built here; no Realm file is opened until a method calls
     * Realm.getInstance with it.
     */
    private void init() {
        libraryConfig = new RealmConfiguration.Builder()
                .name("xuan_ke_frame.realm")
                .schemaVersion(1)
                .migration(new MyMigration())
                .modules(new XuankeBean())
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    /**
     * 保存草稿
     *
     * @param workId
     * @param json
     */
    public void saveLocalWork(String workId, String json) {
        Realm realm = Realm.getInstance(libraryConfig);
        Log.e("新增草稿");
        try {
            realm.beginTransaction();
            // workId is the primary key, so a draft saved again under its id updates that row.
            LocalWorkBean bean = realm.where(LocalWorkBean.class).equalTo("workId", workId).findFirst();
            if (bean == null) {
                // createObject takes workId as the primary key value at creation, so a new row
                // always carries its key.
                bean = realm.createObject(LocalWorkBean.class, workId);
            }
            bean.setJson(json);
            // The time is refreshed on every save, which moves that draft to the front of
            // queryAllLocalWork's newest-first order.
            bean.setTime(System.currentTimeMillis());
            // The user tag is what queryAllLocalWork filters on, so each user sees only the drafts
            // saved under their tag.
            bean.setUserId(SharedpreferenceLocal.LOCALXUANKE);
            realm.commitTransaction();
        } catch (RealmException e) {
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 查询单个草稿
     *
     * @param workId
     * @return
     */
    public String getLocalWork(String workId) {
        // 获取Realm对象
        Realm realm = Realm.getInstance(libraryConfig);
        LocalWorkBean bean = null;
        // An empty string is returned both when no draft exists and when the query throws a
        // RealmException.
        String json = "";
        Log.e("查询单个草稿");
        try {
            realm.beginTransaction();
            bean = realm.where(LocalWorkBean.class).equalTo("workId", workId).findFirst();
            // 关闭Realm前读取内容
            json = bean == null ? "" : bean.getJson();
            realm.commitTransaction();
        } catch (RealmException e) {
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
        return json;
    }

    /**
     * 删除本地草稿
     *
     * @param workId
     */
    public void deleteLocalWork(String workId) {
        Realm realm = Realm.getInstance(libraryConfig);
        Log.w("删除草稿");
        try {
            realm.beginTransaction();
            LocalWorkBean bean = realm.where(LocalWorkBean.class).equalTo("workId", workId).findFirst();
            // With no matching row the transaction is cancelled and nothing is written.
            if (bean != null) {
                bean.deleteFromRealm();
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        } catch (RealmException e) {
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    public List<LocalWorkBean> queryAllLocalWork() {
        Realm realm = Realm.getInstance(libraryConfig);
        RealmResults<LocalWorkBean> results = null;
        try {
            realm.beginTransaction();
            // Filters by the current user; sorting runs only when rows exist, newest time first.
            results = realm.where(LocalWorkBean.class).equalTo("userId", SharedpreferenceLocal.LOCALXUANKE).findAll();
            if (results != null && results.size() > 0) {
                results = results.sort("time", Sort.DESCENDING);
            }
            realm.commitTransaction();
        } catch (RealmException e) {
            realm.cancelTransaction();
        }
        // copyFromRealm detaches the rows so the returned list stays readable after the Realm
        // closes below.
        List<LocalWorkBean> localBeans = realm.copyFromRealm(results);
        realm.close();
        return localBeans;
    }

    /**
     * 清空用户数据库
     */
    public void clearLocalWork() {
        Log.w("清空用户数据库");
        localWorkBean = null;
        Realm realm = Realm.getInstance(libraryConfig);
        try {
            realm.beginTransaction();
            // Removes every row, of all users.
            if (realm.where(LocalWorkBean.class).findAll().deleteAllFromRealm()) {
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        } catch (RealmException e) {
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

}
