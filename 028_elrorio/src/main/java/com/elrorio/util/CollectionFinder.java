package com.elrorio.util;

import java.util.Collection;

public class CollectionFinder<T> extends Transformer<Collection<T>, T> {

    private final Predicate<? super T> filter;
    private final T defaultValue;

    public CollectionFinder(Predicate<? super T> filter, T defaultValue) {
        this.filter = filter;
        this.defaultValue = defaultValue;
    }

    public CollectionFinder(Predicate<? super T> filter) {
        this(filter, null);
    }

    @Override
    public T evaluate(Collection<T> collection) {
        return CollectionUtils.find(collection, filter, defaultValue);
    }
}
