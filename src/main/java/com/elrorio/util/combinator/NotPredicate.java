/*
 * Wraps a single-argument predicate and returns the opposite of its answer for each tested value.
 */
package com.elrorio.util.combinator;

public class NotPredicate<T> extends Predicate<T> {

    private Predicate<? super T> predicate;

    public NotPredicate(Predicate<? super T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T t) {
        return !predicate.test(t);
    }

}
