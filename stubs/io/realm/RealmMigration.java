// Stand-in for Realm's migration interface (an in-memory store never needs a migration).
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
