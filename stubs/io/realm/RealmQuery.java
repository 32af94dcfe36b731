/*
 * Stand-in for Realm's query (Realm can't be had here; see README). Conditions name the models'
 * own fields; a dotted path through a list ("coordinates.latitude") holds when any element of the
 * list does. Conditions are joined by and, except that or() joins the condition before it with
 * the one after it.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final List<E> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean or;

    RealmQuery(List<E> source) {
        this.source = source;
    }

    /**
     * Conditions here take any Object and compare through compare below, so range conditions
     * accept any Comparable. Realm's query methods are typed by field kind instead, with range
     * conditions only for numbers and dates.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, stored -> compare(stored, value) == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return add(fieldName, stored -> compare(stored, value) != 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Object value) {
        return add(fieldName, stored -> stored != null && compare(stored, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Object value) {
        return add(fieldName, stored -> stored != null && compare(stored, value) <= 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Object value) {
        return add(fieldName, stored -> stored != null && compare(stored, value) > 0);
    }

    public RealmQuery<E> or() {
        or = true;
        return this;
    }

    /**
     * The result is a fixed list of the matches at the time findAll runs, taken from a copy made
     * when the query was created. This is unlike Realm, whose results are live and follow later
     * commits.
     */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : source) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) match &= condition.test(object);
            if (match) matches.add(object);
        }
        return new RealmResults<>(matches);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        RealmResults<E> results = findAll();
        results.sort(order(fieldName, sortOrder));
        return results;
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2,
            Sort sortOrder2) {
        RealmResults<E> results = findAll();
        results.sort(order(fieldName1, sortOrder1).thenComparing(order(fieldName2, sortOrder2)));
        return results;
    }

    private Comparator<E> order(String fieldName, Sort sortOrder) {
        Comparator<E> ascending = (a, b) -> compare(read(a, fieldName), read(b, fieldName));
        return sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        String[] path = fieldName.split("\\.");
        Predicate<Object> condition = object -> holds(object, path, 0, test);
        if (or && !conditions.isEmpty()) {
            condition = conditions.remove(conditions.size() - 1).or(condition);
        }
        or = false;
        conditions.add(condition);
        return this;
    }

    private static boolean holds(Object object, String[] path, int index, Predicate<Object> test) {
        Object value = read(object, path[index]);
        if (index == path.length - 1) return test.test(value);
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                if (holds(item, path, index + 1, test)) return true;
            }
            return false;
        }
        return value != null && holds(value, path, index + 1, test);
    }

    /**
     * Null sorts before any value; numbers compare by value whatever their type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) fields.add(field);
        }
        return fields;
    }

    static Object read(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) return read(object, field);
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass());
    }

    static Object read(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
