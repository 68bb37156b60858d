// Stand-in for Realm (a native database that cannot load on the JVM): an in-process store per
// realm name that keeps each model class's rows in memory, shared by all instances of that name.
// Objects are made, read and copied through the configuration's mediator and its proxies.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class Realm extends BaseRealm {
    private static final Map<String, Map<String, List<Row>>> STORES = new ConcurrentHashMap<>();
    private static final Map<String, ReentrantLock> WRITE_LOCKS = new ConcurrentHashMap<>();

    private final RealmProxyMediator mediator;
    private final Map<String, List<Row>> tables;
    private final ReentrantLock writeLock;
    // Undo steps of the open write transaction; null when there is none.
    private List<Runnable> undo;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        mediator = configuration.mediator;
        tables = STORES.computeIfAbsent(configuration.name, name -> new ConcurrentHashMap<>());
        writeLock = WRITE_LOCKS.computeIfAbsent(configuration.name, name -> new ReentrantLock());
    }

    /**
     * Each call makes a new instance here, unlike Realm, which hands back a reference-counted
     * instance per thread and configuration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public void beginTransaction() {
        checkIfValid();
        if (undo != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        // One writer at a time per store, as in Realm.
        writeLock.lock();
        undo = new ArrayList<>();
    }

    public void commitTransaction() {
        checkIfInTransaction();
        undo = null;
        // Committing notifies no change listeners here, unlike Realm.
        writeLock.unlock();
    }

    public void cancelTransaction() {
        checkIfInTransaction();
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        undo = null;
        writeLock.unlock();
    }

    public void close() {
        if (undo != null) {
            cancelTransaction();
        }
        closed = true;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfInTransaction();
        List<Row> table = table(clazz);
        String primaryKey = null;
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                primaryKey = field.getName();
            }
        }
        if (primaryKey == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined.");
        }
        for (Row row : table) {
            if (Objects.equals(primaryKeyValue, row.values.get(primaryKey))) {
                throw new RealmException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        Row row = new Row();
        row.values.put(primaryKey, primaryKeyValue);
        table.add(row);
        undo.add(() -> table.remove(row));
        return proxy(clazz, row);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * The objects are not checked to be managed and valid here, as Realm does before copying.
     */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        List<E> copies = new ArrayList<>();
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        for (E realmObject : realmObjects) {
            copies.add(mediator.createDetachedCopy(realmObject, Integer.MAX_VALUE, cache));
        }
        return copies;
    }

    void checkIfValid() {
        // Only closing is checked here; Realm also throws when an instance is used from a thread
        // other than the one that opened it.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkIfInTransaction() {
        checkIfValid();
        if (undo == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    List<Row> table(Class<? extends RealmModel> clazz) {
        if (!mediator.getModelClasses().contains(clazz)) {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
        return tables.computeIfAbsent(mediator.getTableName(clazz), name -> Collections.synchronizedList(new ArrayList<>()));
    }

    List<String> fieldNames(Class<? extends RealmModel> clazz) {
        return mediator.getFieldNames(clazz);
    }

    <E extends RealmModel> E proxy(Class<E> clazz, Row row) {
        return mediator.newInstance(clazz, this, row, null, false, Collections.<String>emptyList());
    }

    void set(Row row, String field, Object value) {
        checkIfInTransaction();
        Object old = row.values.put(field, value);
        undo.add(() -> row.values.put(field, old));
    }

    void delete(Row row) {
        checkIfInTransaction();
        for (List<Row> table : tables.values()) {
            int index = table.indexOf(row);
            if (index >= 0) {
                table.remove(index);
                undo.add(() -> table.add(index, row));
                return;
            }
        }
    }
}
