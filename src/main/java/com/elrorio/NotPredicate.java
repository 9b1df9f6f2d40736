package com.elrorio;

public class NotPredicate<T, U> extends PairPredicate<T, U> {
    private PairPredicate<? super T, ? super U> predicate;

    public NotPredicate(PairPredicate<? super T, ? super U> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T t, U u) {
        return !predicate.test(t, u);
    }
}
