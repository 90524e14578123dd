/*
 * Wraps a private copy of a collection and offers lookup, mapping, joining and iteration over it,
 * with each map producing a new wrapper.
 */
package com.solneto.xbqcore.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 简单的集合操作
 */
public class Linq<T> {
    private final List<T> list;

    private Linq(List<T> list) {
        this.list = list;
    }

    public static <T> Linq<T> of(Collection<T> collection) {
        // A null collection becomes an empty list. Otherwise the elements are copied, so later
        // changes to the source don't show here.
        return new Linq<>(collection == null ? new ArrayList<>() : new ArrayList<>(collection));
    }

    /**
     * 第一个满足条件的元素，没有时返回null
     */
    public T first(Predicate<T> predicate) {
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        // This is also null when the matching element itself is null, so callers can't tell the
        // two cases apart.
        return null;
    }

    public <R> Linq<R> map(Func<T, R> func) {
        List<R> result = new ArrayList<>();
        for (T item : list) {
            result.add(func.apply(item));
        }
        return new Linq<>(result);
    }

    public List<T> toList() {
        return new ArrayList<>(list);
    }

    public String join(String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes before every element but the first: [1, 2, 3] joined with "," gives
        // "1,2,3". Null elements print as "null".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    public void forEach(Action<T> action) {
        for (T item : list) {
            action.run(item);
        }
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    public interface Func<T, R> {
        R apply(T item);
    }

    public interface Action<T> {
        void run(T item);
    }
}
