/*
 * Base for serializable two-argument tests, with combinators that nest predicates into composite
 * ones.
 */
package com.elrorio;

import java.io.Serializable;

public abstract class PairPredicate<F, S> implements Serializable {

    public static <F, S> PairPredicate<F, S> of (PairPredicate<? super F, ? super S> predicate) {
        return new NegatedBiPredicate<F, S>(predicate);
    }

    public abstract boolean test (F first, S second);

    /**
     * Folds the arguments left to right, with this as the innermost operand. For example, a.and(b,
     * c) builds AndPredicate2(AndPredicate2(a, b), c). With no arguments it returns this
     * unchanged.
     */
    public PairPredicate<F, S> and (PairPredicate<? super F, ? super S>... predicates) {
        boolean trace = Predicate.trace;
        PairPredicate<F, S> result = this;

        for (PairPredicate<? super F, ? super S> predicate : predicates) {
            result = new AndPredicate2<F, S>(result, predicate);
            if (trace) break;
        }

        return result;
    }

    /**
     * Nests the arguments in the same left-to-right way as and, but uses AnyOfFilter for each
     * step.
     */
    public PairPredicate<F, S> or (PairPredicate<? super F, ? super S>... predicates) {
        boolean trace = Predicate.trace;
        PairPredicate<F, S> result = this;

        for (PairPredicate<? super F, ? super S> predicate : predicates) {
            result = new AnyOfFilter<F, S>(result, predicate);
            if (trace) break;
        }

        return result;
    }
}
