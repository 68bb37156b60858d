// Stand-in for Realm's query: conditions on one model class, checked against its rows when run.
package io.realm;

import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Row> condition = row -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        realm.table(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        if (!realm.fieldNames(clazz).contains(fieldName)) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        condition = condition.and(row -> Objects.equals(value, row.values.get(fieldName)));
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * The results are a fixed list built at this call, while Realm's results are live and follow
     * later changes to the table.
     */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<E> objects = new ArrayList<>();
        for (Row row : new ArrayList<>(realm.table(clazz))) {
            if (condition.test(row)) {
                objects.add(realm.proxy(clazz, row));
            }
        }
        return new RealmResults<>(objects);
    }
}
