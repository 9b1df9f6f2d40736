package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.List;

public class CollectionFilter<T> extends UnaryFunction<Collection<T>, List<T>> {
    private final UnaryPredicate<? super T> predicate;

    public CollectionFilter(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    public CollectionFilter() {
        this(new UnaryPredicate.True());
    }

    @Override
    public List<T> evaluate(Collection<T> items) {
        return IterationUtils.filter(items, predicate);
    }
}
