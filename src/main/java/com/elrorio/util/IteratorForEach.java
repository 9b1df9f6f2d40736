package com.elrorio.util;

import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Iterator;

public class IteratorForEach<T, U extends UnaryProcedure<? super T>> extends UnaryFunction<Iterator<T>, U> {

    private final U procedure;
    private final Predicate predicate;

    public IteratorForEach(U procedure, Predicate predicate) {
        this.procedure = procedure;
        this.predicate = predicate;
    }

    public IteratorForEach(U procedure) {
        this(procedure, Predicate.TRUE);
    }

    @Override
    public U evaluate(Iterator<T> iterator) {
        return IteratorFunctions.forEachWhile(iterator, procedure, predicate);
    }
}
