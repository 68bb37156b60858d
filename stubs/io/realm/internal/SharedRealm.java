// Stand-in for Realm's native shared-realm type (named by the mediator only).
package io.realm.internal;

public class SharedRealm {
}
