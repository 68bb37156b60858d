// Stand-in for Realm's base class: hands the realm and row to a proxy while the mediator builds it.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {
    static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    static final class RealmObjectContext {
        Realm realm;
        Row row;

        /**
         * Only the realm and the row are kept; Realm's context also stores the column info and
         * both flags.
         */
        void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = (Realm) realm;
            this.row = row;
        }

        void clear() {
            realm = null;
            row = null;
        }
    }
}
