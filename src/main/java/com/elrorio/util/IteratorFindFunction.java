package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;

public class IteratorFindFunction<T> extends UnaryFunction<Iterator<T>, T> {

    private final UnaryPredicate<? super T> predicate;
    private final T defaultValue;

    public IteratorFindFunction(UnaryPredicate<? super T> predicate, T defaultValue) {
        this.predicate = predicate;
        this.defaultValue = defaultValue;
    }

    public IteratorFindFunction(UnaryPredicate<? super T> predicate) {
        this(predicate, null);
    }

    @Override
    public T evaluate(Iterator<T> tIterator) {
        return IterationUtils.find(tIterator, predicate, defaultValue);
    }

}
