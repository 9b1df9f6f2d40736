/*
 * Turns a two-argument predicate into a one-argument one by fixing the second argument to the
 * value given at construction.
 */
package com.elrorio;

public class BoundPredicate2<F, S> extends Predicate<F> {

    private PairPredicate<? super F, ? super S> predicate;
    private S value;

    public BoundPredicate2(PairPredicate<? super F, ? super S> predicate, S value) {
        this.predicate = predicate;
        this.value = value;
    }

    public boolean test(F object) {
        return predicate.test(object, value);
    }
}
