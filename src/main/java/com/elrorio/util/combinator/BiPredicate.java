/*
 * Base for two-argument tests: and and or fold extra predicates onto this one from the left, and
 * not wraps one in a negation.
 */
package com.elrorio.util.combinator;

import java.io.Serializable;

public abstract class BiPredicate<F, S> implements Serializable {

    public abstract boolean test(F first, S second);

    /**
     * With no arguments returns this; with a, b it builds AND(AND(this, a), b), which flattens to
     * [this, a, b].
     */
    public BiPredicate<F, S> and(BiPredicate<? super F, ? super S>... predicates) {
        BiPredicate<F, S> v = this;
        for (BiPredicate<? super F, ? super S> predicate : predicates) v = new AndBiPredicate<F, S>(v, predicate);
        return v;
    }

    public BiPredicate<F, S> or(BiPredicate<? super F, ? super S>... predicates) {
        BiPredicate<F, S> v = this;
        for (BiPredicate<? super F, ? super S> predicate : predicates) v = new OrBiPredicate<F, S>(v, predicate);
        return v;
    }

    public static <F, S> BiPredicate<F, S> not(BiPredicate<? super F, ? super S> predicate) {
        return new NotBiPredicate<F, S>(predicate);
    }

}
