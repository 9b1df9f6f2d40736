package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;
import java.util.List;

public class IteratorFilter<T> extends UnaryFunction<Iterator<T>, List<T>> {

    private final UnaryPredicate<? super T> predicate;

    public IteratorFilter(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    public IteratorFilter() {
        this(new UnaryPredicate.True());
    }

    @Override
    public List<T> evaluate(Iterator<T> iterator) {
        return IteratorFunctions.filterToList(iterator, predicate);
    }
}
