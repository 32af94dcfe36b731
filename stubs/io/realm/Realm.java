/*
 * Stand-in for Realm (not served at the API this code uses, and its native library does not load
 * on a JVM; see README): one store in memory, shared by the process. A transaction works on a copy
 * of the store and commits it whole, one writer at a time, so readers on other threads see a commit
 * entirely or not at all.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static volatile Map<Class<?>, List<Object>> committed = new HashMap<>();
    private Map<Class<?>, List<Object>> pending;

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
        WRITE_LOCK.lock();
        pending = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> table : committed.entrySet()) {
            pending.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
    }

    public void commitTransaction() {
        if (pending == null) throw new IllegalStateException("No transaction to commit");
        committed = pending;
        pending = null;
        WRITE_LOCK.unlock();
    }

    public boolean isInTransaction() {
        return pending != null;
    }

    /**
     * None of the transaction's changes are kept.
     */
    public void cancelTransaction() {
        if (pending == null) throw new IllegalStateException("No transaction to cancel");
        pending = null;
        WRITE_LOCK.unlock();
    }

    /**
     * A model with the primary key of a stored one replaces it. Models held in its lists are stored
     * in their own tables as well.
     */
    public void insert(RealmModel object) {
        if (pending == null) throw new IllegalStateException("Not in a transaction");
        List<Object> table = pending.get(object.getClass());
        if (table == null) pending.put(object.getClass(), table = new ArrayList<>());
        for (Field field : RealmQuery.fields(object.getClass())) {
            Object value = RealmQuery.read(object, field);
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                table.removeIf(stored -> Objects.equals(RealmQuery.read(stored, field), value));
            } else if (value instanceof RealmList) {
                for (Object item : (RealmList<?>) value) {
                    if (item instanceof RealmModel) insert((RealmModel) item);
                }
            }
        }
        table.add(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) insert(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        if (pending == null) throw new IllegalStateException("Not in a transaction");
        pending.remove(clazz);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        List<Object> table = (pending != null ? pending : committed).get(clazz);
        return new RealmQuery<>(table == null ? new ArrayList<E>() : (List<E>) (List<?>) new ArrayList<Object>(table));
    }

    /**
     * A transaction still open is cancelled.
     */
    public void close() {
        if (pending != null) cancelTransaction();
    }
}
