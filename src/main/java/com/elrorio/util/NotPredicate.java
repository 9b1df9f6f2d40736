package com.elrorio.util;

public class NotPredicate<T> extends Predicate<T> {

    private Predicate<? super T> predicate;

    public NotPredicate(Predicate<? super T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T value) {
        return !predicate.test(value);
    }
}
