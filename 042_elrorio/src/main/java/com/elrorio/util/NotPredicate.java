/*
 * Negates the wrapped predicate, evaluating it afresh on every call and inverting its answer.
 */
package com.elrorio.util;

public class NotPredicate<T, U> extends BiPredicate<T, U> {

    private BiPredicate<? super T, ? super U> predicate;

    public NotPredicate(BiPredicate<? super T, ? super U> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T first, U second) {
        return !predicate.test(first, second);
    }

}
