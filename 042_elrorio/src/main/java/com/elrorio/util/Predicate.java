package com.elrorio.util;

import java.io.Serializable;

public abstract class Predicate<V> implements Serializable {

    public static <V> Predicate<V> not(Predicate<? super V> predicate) {
        return new NotPredicate2<V>(predicate);
    }

    public abstract boolean test(V o);

    public Predicate<V> and(Predicate<? super V> ... predicates) {
        Predicate<V> predicate = this;
        for (Predicate<? super V> current : predicates) {
            predicate = new AndPredicate2<V>(predicate, current);
        }
        return predicate;
    }

    public Predicate<V> or(Predicate<? super V> ... predicates) {
        Predicate<V> predicate = this;
        for (Predicate<? super V> current : predicates) {
            predicate = new OrPredicate2<V>(predicate, current);
        }
        return predicate;
    }
}
