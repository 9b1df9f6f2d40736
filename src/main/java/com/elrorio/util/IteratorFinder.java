package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;

public class IteratorFinder<T> extends UnaryFunction<Iterator<T>, T> {

    private final UnaryPredicate<? super T> predicate;
    private final T defaultValue;

    public IteratorFinder(UnaryPredicate<? super T> predicate, T defaultValue) {
        this.predicate = predicate;
        this.defaultValue = defaultValue;
    }

    public IteratorFinder(UnaryPredicate<? super T> predicate) {
        this(predicate, null);
    }

    @Override
    public T evaluate(Iterator<T> iterator) {
        return IteratorFunctions.findFirst(iterator, predicate, defaultValue);
    }
}
