package com.elrorio.util;

import java.util.Collection;
import java.util.List;

public class CollectionFilter<T> extends Transformer<Collection<T>, List<T>> {

    private final Predicate<? super T> filter;

    public CollectionFilter(Predicate<? super T> filter) {
        this.filter = filter;
    }

    public CollectionFilter() {
        this(new TruePredicate<T>());
    }

    @Override
    public List<T> evaluate(Collection<T> value) {
        return CollectionUtils.select(value, filter);
    }
}
