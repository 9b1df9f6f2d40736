package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;
import java.util.List;

public class IteratorToListFunction<T> extends UnaryFunction<Iterator<T>, List<T>> {

    private final UnaryPredicate<? super T> predicate;

    public IteratorToListFunction(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    public IteratorToListFunction() {
        this(new UnaryPredicate.True());
    }

    @Override
    public List<T> evaluate(Iterator<T> tIterator) {
        return IterationUtils.filter(tIterator, predicate);
    }

}
