package com.elrorio;

public class PredicateFilter<V> extends Predicate<V> {
    private Transform<? super V, Boolean> predicate;

    public static <V> Predicate<V> of(Transform<? super V, Boolean> predicate) {
        return new PredicateFilter<V>(predicate);
    }

    public PredicateFilter(Transform<? super V, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(V value) {
        return predicate.apply(value);
    }
}
