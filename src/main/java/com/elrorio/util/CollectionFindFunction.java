package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class CollectionFindFunction<T> extends UnaryFunction<Collection<T>, T> {

    private final UnaryPredicate<? super T> predicate;
    private final T defaultValue;

    public CollectionFindFunction(UnaryPredicate<? super T> predicate, T defaultValue) {
        this.predicate = predicate;
        this.defaultValue = defaultValue;
    }

    public CollectionFindFunction(UnaryPredicate<? super T> predicate) {
        this(predicate, null);
    }

    @Override
    public T evaluate(Collection<T> tCollection) {
        return IterationUtils.find(tCollection, predicate, defaultValue);
    }

}
