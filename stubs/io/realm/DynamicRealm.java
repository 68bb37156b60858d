// Stand-in for Realm's schema-less instance, the argument of a migration (none runs in memory).
package io.realm;

/**
 * This class is empty here, whereas Realm's DynamicRealm has a full schema-less API.
 */
public final class DynamicRealm {
}
