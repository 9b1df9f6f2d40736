package com.elrorio.util;

public class NotPredicate2<T> extends Predicate<T> {

    private Predicate<? super T> predicate;

    public NotPredicate2(Predicate<? super T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T o) {
        return !predicate.test(o);
    }
}
