package com.elrorio.util.collections;

import java.util.Collection;
import java.util.List;

public class Filter<T> extends Function<Collection<T>, Collection<T>> {

    public static <T> Function<Collection<T>, Collection<T>> filter(Function<T, Boolean> f) {
        return new Filter<T>(f);
    }

    private final Function<T, Boolean> predicate;

    public Filter(Function<T, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Collection<T> apply(Collection<T> c) {
        List<T> rv = CollectionTools.newLinkedList();
        for (T element : c) {
            if (predicate.apply(element))
                rv.add(element);
        }
        return rv;
    }

}
