package com.elrorio.util;

import java.util.Iterator;
import java.util.List;

public class IteratorFilter<T> extends Transformer<Iterator<T>, List<T>> {

    private final Predicate<? super T> filter;

    public IteratorFilter(Predicate<? super T> filter) {
        this.filter = filter;
    }

    public IteratorFilter() {
        this(new TruePredicate<T>());
    }

    @Override
    public List<T> evaluate(Iterator<T> value) {
        return CollectionUtils.select(value, filter);
    }
}
