// Stand-in for the interface of Realm's generated proxies.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy {

    ProxyState realmGet$proxyState();

    /**
     * Realm's CacheData holds the copied object and its minimum depth; this stub's is empty.
     */
    class CacheData<E extends RealmModel> {
    }
}
