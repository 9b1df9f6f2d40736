package com.elrorio;

public class NotPredicate<T> extends ItemPredicate<T> {

    private ItemPredicate<? super T> predicate;

    public NotPredicate(ItemPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T item) {
        return !predicate.test(item);
    }
}
