package com.elrorio.util;

import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;

public class CollectionForEach<T, U extends UnaryProcedure<? super T>> extends UnaryFunction<Collection<T>, U> {

    private final U procedure;
    private final Predicate predicate;

    public CollectionForEach(U procedure, Predicate predicate) {
        this.procedure = procedure;
        this.predicate = predicate;
    }

    public CollectionForEach(U procedure) {
        this(procedure, Predicate.TRUE);
    }

    @Override
    public U evaluate(Collection<T> iterator) {
        return IteratorFunctions.forEachWhile(iterator, procedure, predicate);
    }
}
