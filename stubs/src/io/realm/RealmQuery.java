/* Stand-in for Realm's RealmQuery (Realm cannot run here): filters the stored objects by the named Java field. */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Copies the store's objects of exactly the queried class when the query is built, then each
 * condition removes non-matching items in place by reading a public field through reflection, so
 * results are a fixed snapshot, unlike Realm, which evaluates queries on its own data.
 */
public class RealmQuery<E> {
    private final RealmResults<E> items = new RealmResults<>();

    RealmQuery(Class<E> clazz, List<Object> store) {
        synchronized (store) {
            for (Object o : store) if (o.getClass() == clazz) items.add(clazz.cast(o));
        }
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        items.removeIf(o -> !test.test(value(o, fieldName)));
        return this;
    }

    static Object value(Object o, String fieldName) {
        try {
            Field f = o.getClass().getField(fieldName);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'", e);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        boolean ignore = casing == Case.INSENSITIVE;
        return filter(fieldName, v -> v != null && (ignore ? v.toString().toLowerCase().contains(value.toLowerCase())
                : v.toString().contains(value)));
    }

    public RealmResults<E> findAll() {
        return items;
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }
}
