package com.elrorio.util;

import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;

/**
 * Procedure for collection.
 *
 */
public class CollectionProcedure<T, P extends UnaryProcedure<? super T>> extends UnaryFunction<Collection<T>, P> {
    private final P procedure;
    private final Predicate predicate;

    /**
     * Creates new collection procedure with specified {@code procedure procedure} and {@code predicate predicate}
     *
     * @param procedure procedure
     * @param predicate predicate
     */
    public CollectionProcedure(P procedure, Predicate predicate) {
        this.procedure = procedure;
        this.predicate = predicate;
    }

    /**
     * Creates new collection procedure with specified {@code procedure procedure} and t == t predicate
     *
     * @param procedure procedure
     */
    public CollectionProcedure(P procedure) {
        this(procedure, Predicate.TRUE);
    }

    /** {@inheritDoc} */
    @Override
    public P evaluate(Collection<T> values) {
        return CollectionUtil.apply(values, procedure, predicate);
    }
}
