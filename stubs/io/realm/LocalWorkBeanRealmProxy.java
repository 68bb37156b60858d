// Stand-in for Realm's generated proxy of LocalWorkBean: a managed draft whose fields live in its row.
package io.realm;

import android.util.JsonReader;

import com.zalterix.sdk.xuanke.bean.LocalWorkBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalWorkBeanRealmProxy extends LocalWorkBean implements RealmObjectProxy {
    private static final List<String> FIELD_NAMES = Arrays.asList("workId", "json", "time", "userId");
    private final ProxyState proxyState = new ProxyState();

    LocalWorkBeanRealmProxy() {
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * setWorkId is not overridden, so on a managed draft it writes only the plain field, whereas
     * Realm's generated proxy throws when a primary key is changed.
     */
    @Override
    public String getWorkId() {
        return (String) proxyState.get("workId");
    }

    @Override
    public String getJson() {
        return (String) proxyState.get("json");
    }

    @Override
    public void setJson(String json) {
        proxyState.set("json", json);
    }

    @Override
    public long getTime() {
        Object time = proxyState.get("time");
        return time == null ? 0 : (Long) time;
    }

    @Override
    public void setTime(long time) {
        proxyState.set("time", time);
    }

    @Override
    public String getUserId() {
        return (String) proxyState.get("userId");
    }

    @Override
    public void setUserId(String userId) {
        proxyState.set("userId", userId);
    }

    /**
     * This method and every static method below, apart from getFieldNames, getTableName and
     * createDetachedCopy, always throw here, unlike Realm's generated proxy.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        throw new UnsupportedOperationException();
    }

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        throw new UnsupportedOperationException();
    }

    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        throw new UnsupportedOperationException();
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static String getTableName() {
        return "class_LocalWorkBean";
    }

    public static LocalWorkBean copyOrUpdate(Realm realm, LocalWorkBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insert(Realm realm, LocalWorkBean object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insertOrUpdate(Realm realm, LocalWorkBean object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static LocalWorkBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        throw new UnsupportedOperationException();
    }

    public static LocalWorkBean createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException();
    }

    public static LocalWorkBean createDetachedCopy(LocalWorkBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A draft holds no links, so the depth and the cache are not needed.
        LocalWorkBean copy = new LocalWorkBean();
        copy.setWorkId(realmObject.getWorkId());
        copy.setJson(realmObject.getJson());
        copy.setTime(realmObject.getTime());
        copy.setUserId(realmObject.getUserId());
        return copy;
    }
}
