// Stand-in for Realm's column index cache (named by the mediator only).
package io.realm.internal;

public class ColumnInfo {
}
