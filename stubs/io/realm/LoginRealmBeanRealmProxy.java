// Stand-in for Realm's generated proxy of LoginRealmBean: only its name and fields are used (no job stores logins).
package io.realm;

import android.util.JsonReader;

import com.zalterix.sdk.xuanke.bean.LoginRealmBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginRealmBeanRealmProxy extends LoginRealmBean implements RealmObjectProxy {
    private static final List<String> FIELD_NAMES = Arrays.asList("id", "userName", "token");
    private final ProxyState proxyState = new ProxyState();

    /**
     * No getter or setter is overridden, so a managed login reads and writes its plain fields, not
     * its row. All static methods below, apart from getFieldNames and getTableName, always throw,
     * unlike Realm's generated proxy.
     */
    LoginRealmBeanRealmProxy() {
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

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
        return "class_LoginRealmBean";
    }

    public static LoginRealmBean copyOrUpdate(Realm realm, LoginRealmBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insert(Realm realm, LoginRealmBean object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insertOrUpdate(Realm realm, LoginRealmBean object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static LoginRealmBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        throw new UnsupportedOperationException();
    }

    public static LoginRealmBean createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException();
    }

    public static LoginRealmBean createDetachedCopy(LoginRealmBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        throw new UnsupportedOperationException();
    }
}
