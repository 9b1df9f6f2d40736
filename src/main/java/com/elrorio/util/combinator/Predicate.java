/*
 * Base for single-value tests; and and or wrap this predicate together with each argument in turn,
 * while not builds a negation.
 */
package com.elrorio.util.combinator;

import java.io.Serializable;

public abstract class Predicate<V> implements Serializable {

    public abstract boolean test(V value);

    public Predicate<V> and(Predicate<? super V>... predicates) {
        Predicate<V> v = this;
        for (Predicate<? super V> predicate : predicates) v = new AndPredicate<V>(v, predicate);
        return v;
    }

    public Predicate<V> or(Predicate<? super V>... predicates) {
        Predicate<V> v = this;
        for (Predicate<? super V> predicate : predicates) v = new OrPredicate<V>(v, predicate);
        return v;
    }

    /**
     * Static rather than an instance method, so it is called as Predicate.not(p).
     */
    public static <V> Predicate<V> not(Predicate<? super V> predicate) {
        return new NotPredicate<V>(predicate);
    }

}
