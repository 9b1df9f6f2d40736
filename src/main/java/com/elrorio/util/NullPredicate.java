package com.elrorio.util;

public class NullPredicate<V> extends Predicate<V> {

    public static <T> Predicate<T> nullPredicate() {
        return new NullPredicate<T>();
    }

    @Override
    public boolean test(V value) {
        return value == null;
    }
}
