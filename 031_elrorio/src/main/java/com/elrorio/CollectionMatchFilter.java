package com.elrorio;

import java.util.Collection;

public class CollectionMatchFilter<T, U> extends Filter<T> {

    private final Collection<U> items;
    private final BiMatcher<? super T, ? super U> predicate;

    private CollectionMatchFilter(Collection<U> items, BiMatcher<? super T, ? super U> predicate) {
        this.items = items;
        this.predicate = predicate;
    }

    @Override
    public boolean accept(T item) {
        return Finder.find(items, new BoundMatcher(predicate, item)) != null;
    }
}
