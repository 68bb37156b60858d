// Stand-in for Realm's native table type (named by the mediator only).
package io.realm.internal;

public class Table {
}
