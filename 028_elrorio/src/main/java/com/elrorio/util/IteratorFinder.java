package com.elrorio.util;

import java.util.Iterator;

public class IteratorFinder<T> extends Transformer<Iterator<T>, T> {

    private final Predicate<? super T> filter;
    private final T defaultValue;

    public IteratorFinder(Predicate<? super T> filter, T defaultValue) {
        this.filter = filter;
        this.defaultValue = defaultValue;
    }

    public IteratorFinder(Predicate<? super T> filter) {
        this(filter, null);
    }

    @Override
    public T evaluate(Iterator<T> collection) {
        return CollectionUtils.find(collection, filter, defaultValue);
    }
}
