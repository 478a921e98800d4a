// Stand-in for Realm's query: conditions on fields named as strings, AND-ed, or() starting an
// alternative; run against the realm's current rows.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        or();
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        alternatives.get(alternatives.size() - 1).add(o -> test.test(Realm.get(field, o)));
        return this;
    }

    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        @SuppressWarnings("unchecked") Comparable<Object> c = (Comparable<Object>) a;
        return c.compareTo(b);
    }

    /**
     * A null value throws here when the field holds a number, whereas Realm's equalTo with null
     * matches rows whose field is null.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return where(fieldName, v -> compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return where(fieldName, v -> compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return where(fieldName, v -> compare(v, value) <= 0);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return where(fieldName, v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    // Conditions are AND-ed already.
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        // A null field value makes compare throw, while Realm sorts rows holding nulls without
        // failing.
        Comparator<Object> c = (a, b) -> compare(Realm.get(field, a), Realm.get(field, b));
        order = sortOrder == Sort.ASCENDING ? c : c.reversed();
        return this;
    }

    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (RealmObject o : realm.rows(clazz)) {
            if (alternatives.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(o)))) {
                rows.add(clazz.cast(o));
            }
        }
        if (order != null) rows.sort(order);
        return rows;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
