/*
 * Routes each persistence operation for two model classes, LoginRealmBean and LocalWorkBean, to
 * the matching static method of LoginRealmBeanRealmProxy or LocalWorkBeanRealmProxy. Each override
 * finds the model class, tests it against the two known classes in the same order, and throws the
 * exception from getMissingProxyClassException for anything else. Methods given a Class first call
 * checkClass; methods given an object take the class from the object and map a proxy instance to
 * its superclass. newInstance alone handles shared state: the object context read from
 * BaseRealm.objectContext, which it fills before construction and clears afterwards.
 */
package io.realm;

import java.util.Collections;
import java.util.Iterator;

@io.realm.annotations.RealmModule
class XuankeBeanMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Holds the two supported model classes; it is built once in the static block below and shared
     * by every call to getModelClasses.
     */
    private static final java.util.Set<java.lang.Class<? extends io.realm.RealmModel>> MODEL_CLASSES;
    static {
        java.util.Set<java.lang.Class<? extends io.realm.RealmModel>> modelClasses = new java.util.HashSet<java.lang.Class<? extends io.realm.RealmModel>>();

        modelClasses.add(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class);
        modelClasses.add(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class);
        // The set is wrapped as unmodifiable, so callers of getModelClasses cannot add or remove
        // classes; a change to the supported models must be made here and in every dispatch chain
        // below.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the table for clazz in the given shared realm by calling the proxy's initTable; the
     * proxy builds the table, and this class only picks which proxy to call.
     */
    @Override
    public io.realm.internal.Table createTable(Class<? extends io.realm.RealmModel> clazz, io.realm.internal.SharedRealm sharedRealm) {
        checkClass(clazz);

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return io.realm.LoginRealmBeanRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return io.realm.LocalWorkBeanRealmProxy.initTable(sharedRealm);
        } else {
            // Reached for any class other than the two models, for example a RealmModel subclass
            // from another module; the exception is built by the inherited helper and thrown here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Delegates schema description to the proxy for clazz and returns the RealmObjectSchema it
     * builds in realmSchema.
     */
    @Override
    public io.realm.RealmObjectSchema createRealmObjectSchema(Class<? extends io.realm.RealmModel> clazz, io.realm.RealmSchema realmSchema) {
        checkClass(clazz);

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return io.realm.LoginRealmBeanRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return io.realm.LocalWorkBeanRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Passes allowExtraColumns through unchanged, so whether a table with additional columns is
     * accepted is decided by the proxy's validateTable, which returns the resulting ColumnInfo.
     */
    @Override
    public io.realm.internal.ColumnInfo validateTable(Class<? extends io.realm.RealmModel> clazz, io.realm.internal.SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return io.realm.LoginRealmBeanRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return io.realm.LocalWorkBeanRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the proxy's list of field names for clazz; the list is the proxy's own object, not a
     * copy made here.
     */
    @Override
    public  java.util.List<String> getFieldNames(Class<? extends io.realm.RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return io.realm.LoginRealmBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return io.realm.LocalWorkBeanRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to its table name by asking the proxy, so table naming lives with each
     * proxy and not in this class.
     */
    @Override
    public String getTableName(Class<? extends io.realm.RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return io.realm.LoginRealmBeanRealmProxy.getTableName();
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return io.realm.LocalWorkBeanRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an empty proxy object bound to an existing row: the realm, row, column info,
     * default-value flag and excluded field names travel through the shared object context rather
     * than through constructor arguments.
     */
    @Override
    public <E extends io.realm.RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, java.util.List<String> excludeFields) {
        final io.realm.BaseRealm.RealmObjectContext objectContext = io.realm.BaseRealm.objectContext.get();
        try {
            // The context is filled before checkClass and before the proxy constructor runs, so
            // that all values are in place by the time the new proxy is created.
            objectContext.set((io.realm.BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
                return clazz.cast(new io.realm.LoginRealmBeanRealmProxy());
            } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
                return clazz.cast(new io.realm.LocalWorkBeanRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally means the context is emptied on every path, including when
            // checkClass or the missing-proxy branch throws, so no realm or row reference lingers
            // in it after the call.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call, never a fresh copy.
     */
    @Override
    public java.util.Set<Class<? extends io.realm.RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates an existing object when update is true; cache is handed to
     * the proxy unchanged so objects already processed in this operation can be reused by it.
     */
    @Override
    public <E extends io.realm.RealmModel> E copyOrUpdate(io.realm.Realm realm, E obj, boolean update, java.util.Map<io.realm.RealmModel,io.realm.internal.RealmObjectProxy> cache) {
        // A proxy instance is mapped back to its model class through getSuperclass, for example a
        // LoginRealmBeanRealmProxy yields LoginRealmBean, while a plain model instance uses its
        // own class; without this, every proxy would fall through to the exception branch.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) ((obj instanceof io.realm.internal.RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return clazz.cast(io.realm.LoginRealmBeanRealmProxy.copyOrUpdate(realm, (com.zalterix.sdk.xuanke.bean.LoginRealmBean) obj, update, cache));
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return clazz.cast(io.realm.LocalWorkBeanRealmProxy.copyOrUpdate(realm, (com.zalterix.sdk.xuanke.bean.LocalWorkBean) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy, using the same proxy-to-superclass mapping as
     * copyOrUpdate; cache maps each model object to a Long and is shared with the proxy call.
     */
    @Override
    public void insert(io.realm.Realm realm, io.realm.RealmModel object, java.util.Map<io.realm.RealmModel,java.lang.Long> cache) {
        @SuppressWarnings("unchecked")
        Class<? extends io.realm.RealmModel> clazz = (Class<? extends io.realm.RealmModel>) ((object instanceof io.realm.internal.RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            io.realm.LoginRealmBeanRealmProxy.insert(realm, (com.zalterix.sdk.xuanke.bean.LoginRealmBean) object, cache);
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            io.realm.LocalWorkBeanRealmProxy.insert(realm, (com.zalterix.sdk.xuanke.bean.LocalWorkBean) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection with one cache sized to the collection; an empty collection does
     * nothing and returns without error.
     */
    @Override
    public void insert(io.realm.Realm realm, java.util.Collection<? extends io.realm.RealmModel> objects) {
        Iterator<? extends io.realm.RealmModel> iterator = objects.iterator();
        java.util.Map<io.realm.RealmModel, java.lang.Long> cache = new java.util.HashMap<io.realm.RealmModel,java.lang.Long>(objects.size());
        // Only the first element decides the proxy. For three LocalWorkBean objects, the first is
        // inserted on its own, and the iterator, now positioned at the remaining two, goes to
        // LocalWorkBeanRealmProxy's iterator overload.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            io.realm.RealmModel firstObj = iterator.next();
            @SuppressWarnings("unchecked")
            Class<? extends io.realm.RealmModel> clazz = (Class<? extends io.realm.RealmModel>) ((firstObj instanceof io.realm.internal.RealmObjectProxy) ? firstObj.getClass().getSuperclass() : firstObj.getClass());

            if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
                io.realm.LoginRealmBeanRealmProxy.insert(realm, (com.zalterix.sdk.xuanke.bean.LoginRealmBean) firstObj, cache);
            } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
                io.realm.LocalWorkBeanRealmProxy.insert(realm, (com.zalterix.sdk.xuanke.bean.LocalWorkBean) firstObj, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // This check skips the bulk call for a one-element collection; the same cache is
            // passed on, so entries added for the first element remain visible to the bulk call.
            if (iterator.hasNext()) {
                if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
                    io.realm.LoginRealmBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
                    io.realm.LocalWorkBeanRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as insert, but delegates to insertOrUpdate so the proxy can update existing
     * rows instead of only adding.
     */
    @Override
    public void insertOrUpdate(io.realm.Realm realm, io.realm.RealmModel obj, java.util.Map<io.realm.RealmModel,java.lang.Long> cache) {
        @SuppressWarnings("unchecked")
        Class<? extends io.realm.RealmModel> clazz = (Class<? extends io.realm.RealmModel>) ((obj instanceof io.realm.internal.RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            io.realm.LoginRealmBeanRealmProxy.insertOrUpdate(realm, (com.zalterix.sdk.xuanke.bean.LoginRealmBean) obj, cache);
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            io.realm.LocalWorkBeanRealmProxy.insertOrUpdate(realm, (com.zalterix.sdk.xuanke.bean.LocalWorkBean) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert: the first element chooses the proxy and gets a single call,
     * then any remaining elements go through the iterator overload with the shared cache; an empty
     * collection is a no-op.
     */
    @Override
    public void insertOrUpdate(io.realm.Realm realm, java.util.Collection<? extends io.realm.RealmModel> objects) {
        Iterator<? extends io.realm.RealmModel> iterator = objects.iterator();
        java.util.Map<io.realm.RealmModel, java.lang.Long> cache = new java.util.HashMap<io.realm.RealmModel,java.lang.Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            io.realm.RealmModel firstObj = iterator.next();
            @SuppressWarnings("unchecked")
            Class<? extends io.realm.RealmModel> clazz = (Class<? extends io.realm.RealmModel>) ((firstObj instanceof io.realm.internal.RealmObjectProxy) ? firstObj.getClass().getSuperclass() : firstObj.getClass());

            if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
                io.realm.LoginRealmBeanRealmProxy.insertOrUpdate(realm, (com.zalterix.sdk.xuanke.bean.LoginRealmBean) firstObj, cache);
            } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
                io.realm.LocalWorkBeanRealmProxy.insertOrUpdate(realm, (com.zalterix.sdk.xuanke.bean.LocalWorkBean) firstObj, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            if (iterator.hasNext()) {
                if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
                    io.realm.LoginRealmBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
                    io.realm.LocalWorkBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of clazz from a JSONObject; JSONException from the proxy passes
     * straight through to the caller.
     */
    @Override
    public <E extends io.realm.RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, io.realm.Realm realm, org.json.JSONObject json, boolean update)
        throws org.json.JSONException {
        checkClass(clazz);

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return clazz.cast(io.realm.LoginRealmBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return clazz.cast(io.realm.LocalWorkBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of clazz from an Android JsonReader stream through the proxy; IOException
     * from the reader is not caught here.
     */
    @Override
    public <E extends io.realm.RealmModel> E createUsingJsonStream(Class<E> clazz, io.realm.Realm realm, android.util.JsonReader reader)
        throws java.io.IOException {
        checkClass(clazz);

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            return clazz.cast(io.realm.LoginRealmBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return clazz.cast(io.realm.LocalWorkBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Produces a standalone copy of a managed object by delegating to the proxy, which receives
     * the caller's cache and maxDepth.
     */
    @Override
    public <E extends io.realm.RealmModel> E createDetachedCopy(E realmObject, int maxDepth, java.util.Map<io.realm.RealmModel, io.realm.internal.RealmObjectProxy.CacheData<io.realm.RealmModel>> cache) {
        // Unlike the write methods, the class is always taken from getSuperclass, so realmObject
        // is treated as a proxy instance: a LocalWorkBeanRealmProxy resolves to LocalWorkBean.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.zalterix.sdk.xuanke.bean.LoginRealmBean.class)) {
            // A fixed 0 is passed ahead of maxDepth to the proxy's copy method, for both model
            // classes alike.
            return clazz.cast(io.realm.LoginRealmBeanRealmProxy.createDetachedCopy((com.zalterix.sdk.xuanke.bean.LoginRealmBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.zalterix.sdk.xuanke.bean.LocalWorkBean.class)) {
            return clazz.cast(io.realm.LocalWorkBeanRealmProxy.createDetachedCopy((com.zalterix.sdk.xuanke.bean.LocalWorkBean) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a constant true for every call, independent of the model classes.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
