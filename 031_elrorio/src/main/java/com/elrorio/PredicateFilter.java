package com.elrorio;

public class PredicateFilter<V> extends ItemPredicate<V> {
    private Transform<? super V, Boolean> predicate;

    public static <V> ItemPredicate<V> of(Transform<? super V, Boolean> predicate) {
        return new PredicateFilter<V>(predicate);
    }

    public PredicateFilter(Transform<? super V, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean accept(V value) {
        return predicate.apply(value);
    }
}
