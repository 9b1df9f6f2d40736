package com.elrorio.util;

import java.util.Collection;

public class ContainsPredicate<T, U> extends Predicate<T> {

    private final Collection<U> collection;
    private final BiPredicate<? super T, ? super U> p;

    private ContainsPredicate(Collection<U> collection, BiPredicate<? super T, ? super U> p) {
        this.collection = collection;
        this.p = p;
    }

    @Override
    public boolean test(final T anObject) {
        return Filters.find(collection, new BoundPredicate<T, U>(p, anObject)) != null;
    }
}
