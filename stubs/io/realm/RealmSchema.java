// Stand-in for Realm's schema type (named by the mediator only).
package io.realm;

public class RealmSchema {
}
