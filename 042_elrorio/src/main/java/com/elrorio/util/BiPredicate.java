/*
 * Serializable two-argument test that the predicate classes here extend; not, and and or wrap it
 * in NotPredicate, AndPredicate and OrPredicate.
 */
package com.elrorio.util;

import java.io.Serializable;

public abstract class BiPredicate<F, S> implements Serializable {

    public static <F, S> BiPredicate<F, S> not(BiPredicate<? super F, ? super S> predicate) {
        return new NotPredicate<>(predicate);
    }

    public abstract boolean test(F first, S second);

    /**
     * Folds left from this: a.and(b, c) builds And(And(a, b), c), which flattening turns into the
     * single list [a, b, c]. With no arguments, this is returned unchanged.
     */
    public BiPredicate<F, S> and(BiPredicate<? super F, ? super S> ... predicates) {
        BiPredicate<F, S> accumulator = this;

        for (BiPredicate<? super F, ? super S> predicate : predicates) {
            accumulator = new AndPredicate<>(accumulator, predicate);
        }

        return accumulator;

    }

    public BiPredicate<F, S> or(BiPredicate<? super F, ? super S> ... predicates) {
        BiPredicate<F, S> accumulator = this;

        for (BiPredicate<? super F, ? super S> predicate : predicates) {
            accumulator = new OrPredicate<>(accumulator, predicate);
        }

        return accumulator;

    }

}
