/*
 * Stand-in for Realm (its native library runs on Android devices only): keeps the objects in memory,
 * one store per configuration name shared by every instance, emptied by init (each app start).
 * Transactions and close do nothing.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Map<String, List<Object>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();
    private final List<Object> store;

    private Realm(List<Object> store) {
        this.store = store;
    }

    /** The stores live in memory only, so a starting app starts with empty ones. */
    public static synchronized void init(Context context) {
        stores.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        return new Realm(stores.computeIfAbsent(defaultConfiguration.name, n -> new ArrayList<>()));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, store);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
    }

    /**
     * Realm throws when no transaction is open; this stub clears the store shared under this
     * configuration name at any time.
     */
    public void deleteAll() {
        synchronized (store) {
            store.clear();
        }
    }

    /** Stores copies; an object whose @PrimaryKey value is already stored replaces that one. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        // Realm refuses copyToRealmOrUpdate for a class without a @PrimaryKey field; this stub
        // appends such objects instead, and it needs no open transaction.
        List<E> stored = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                E copy = copy(object, new IdentityHashMap<>());
                Field key = primaryKey(object.getClass());
                int at = -1;
                for (int i = 0; key != null && i < store.size(); i++) {
                    Object o = store.get(i);
                    if (o.getClass() == object.getClass() && Objects.equals(get(key, o), get(key, object))) at = i;
                }
                if (at >= 0) store.set(at, copy); else store.add(copy);
                stored.add(copy);
            }
        }
        return stored;
    }

    /** Detached deep copies: changing them leaves the store as it is. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copy(object, new IdentityHashMap<>()));
        return copies;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        // Realm throws for an object it does not manage; this stub copies any object it is given,
        // and the copy has no depth limit.
        return copy(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            primaryKey(clazz).set(object, primaryKeyValue);
            synchronized (store) {
                store.add(object);
            }
            return object;
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : clazz.getFields()) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T value, Map<Object, Object> done) {
        if (value == null) return null;
        if (done.containsKey(value)) return (T) done.get(value);
        try {
            if (value instanceof List) {
                List<Object> list = value instanceof RealmList ? new RealmList<>() : new ArrayList<>();
                done.put(value, list);
                for (Object item : (List<Object>) value) list.add(copy(item, done));
                return (T) list;
            }
            if (!(value instanceof RealmObject)) return value;
            Object copy = value.getClass().getDeclaredConstructor().newInstance();
            done.put(value, copy);
            for (Class<?> c = value.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    f.set(copy, copy(f.get(value), done));
                }
            }
            return (T) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + value.getClass().getName(), e);
        }
    }
}
