// Stand-in for Realm's query results: the managed objects a query found, in store order.
package io.realm;

import io.realm.internal.RealmObjectProxy;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds a fixed list, whereas Realm's results update themselves as the store changes.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> order = Comparator.comparing(object -> (Comparable<Object>) ((RealmObjectProxy) object).realmGet$proxyState().get(fieldName));
        List<E> sorted = new ArrayList<>(objects);
        sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(sorted);
    }

    public boolean deleteAllFromRealm() {
        for (E object : objects) {
            ((RealmObject) object).deleteFromRealm();
        }
        return !objects.isEmpty();
    }
}
