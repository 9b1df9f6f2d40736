package com.elrorio;

public class NotPredicate2<T, U> extends BiPredicate<T, U> {

    private BiPredicate<? super T, ? super U> predicate;

    public NotPredicate2(BiPredicate<? super T, ? super U> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T value1, U value2) {
        return !predicate.test(value1, value2);
    }
}
