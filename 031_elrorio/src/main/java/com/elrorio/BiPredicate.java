package com.elrorio;

import java.io.Serializable;

public abstract class BiPredicate<F, S> implements Serializable {
    public static <F, S> BiPredicate<F, S> of(BiPredicate<? super F, ? super S> predicate) {
        return new NotPredicate2<F, S>(predicate);
    }

    public abstract boolean test(F first, S second);

    public BiPredicate<F, S> and(BiPredicate<? super F, ? super S>... predicates) {
        boolean a = Transform.enabled;
        BiPredicate<F, S> result = this;
        for (BiPredicate<? super F, ? super S> predicate : predicates) {
            result = new AndPredicate2<F, S>(result, predicate);
            if (a) break;
        }
        return result;
    }

    public BiPredicate<F, S> or(BiPredicate<? super F, ? super S>... predicates) {
        boolean a = Transform.enabled;
        BiPredicate<F, S> result = this;
        for (BiPredicate<? super F, ? super S> predicate : predicates) {
            result = new OrPredicate2<F, S>(result, predicate);
            if (a) break;
        }
        return result;
    }
}
