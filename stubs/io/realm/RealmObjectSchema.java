// Stand-in for Realm's per-class schema type (named by the mediator only).
package io.realm;

public class RealmObjectSchema {
}
