// Stand-in for Realm's proxy state: the Realm instance a managed object was read through, and its row.
package io.realm;

import io.realm.internal.Row;

public final class ProxyState {
    final Realm realm;
    final Row row;

    ProxyState() {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        realm = context.realm;
        row = context.row;
    }

    public Object get(String field) {
        realm.checkIfValid();
        // A deleted row can still be read here, whereas Realm throws for a deleted object.
        return row.values.get(field);
    }

    public void set(String field, Object value) {
        realm.set(row, field, value);
    }
}
