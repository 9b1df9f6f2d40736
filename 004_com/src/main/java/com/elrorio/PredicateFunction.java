/*
 * Adapts a Predicate into a Transform whose apply returns the predicate's matches result for the
 * value, boxed as a Boolean.
 */
package com.elrorio;

public class PredicateFunction<V> extends Transform<V, Boolean> {

    private Predicate<? super V> predicate;

    public static <V> Transform<V, Boolean> of(Predicate<? super V> predicate) {
        return new PredicateFunction(predicate);
    }

    public PredicateFunction(Predicate<? super V> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Boolean apply(V value) {
        return predicate.matches(value);
    }
}
