// Stand-in for Realm's model base class; a managed object is a proxy that reads its row.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /**
     * An unmanaged object fails the cast with ClassCastException here; Realm throws
     * IllegalArgumentException for it.
     */
    public final void deleteFromRealm() {
        ProxyState proxyState = ((RealmObjectProxy) this).realmGet$proxyState();
        proxyState.realm.delete(proxyState.row);
    }
}
