// Stand-in for Realm's native row: one stored object's field values, kept in memory.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public final class Row {
    public final Map<String, Object> values = new HashMap<>();
}
