package com.elrorio;

import java.util.Collection;

public class ContainsPredicate<T, U> extends Predicate<T> {

    @Override
    public boolean test(final T first) {
        return IteratorUtils.findFirstOrNull(collection, new BoundPredicate(predicate, first)) != null;
    }

    private ContainsPredicate(Collection<U> collection, PairPredicate<? super T, ? super U> predicate) {
        this.collection = collection;
        this.predicate = predicate;
    }

    private final Collection<U> collection;
    private final PairPredicate<? super T, ? super U> predicate;
}
