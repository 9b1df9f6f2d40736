package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Binding wrapper to turn a binary predicate into a unary one with constant first parameter.
 *
 * @param <F> type of first parameter
 * @param <S> second parameter type
 */
public class BindFirstPredicate<F, S>  extends UnaryPredicate<S> {
    /**
     * Bound once and passed by reference on every call, so changes to a mutable bound object
     * affect later results.
     */
    private F first;
    private BinaryPredicate<? super F, ? super S> predicate;

    /**
     * Create wrapper with given binary predicate to be called with two parameters and constant first parameter.
     *
     * @param predicate predicate to evaluate with two arguments
     * @param first first argument (which will be shadowed with wrapping object)
     */
    public BindFirstPredicate(BinaryPredicate<? super F, ? super S> predicate, F first) {
        this.predicate = predicate;
        this.first = first;
    }

    /**
     * Evaluates wrapped binary predicate with constant first parameter and given second parameter.
     *
     * @param obj second parameter
     *
     * @return wrapped function call result
     */
    public boolean evaluate(S obj) {
        // The bound value always goes first and the tested object second.
        return predicate.evaluate(first, obj);
    }
}
