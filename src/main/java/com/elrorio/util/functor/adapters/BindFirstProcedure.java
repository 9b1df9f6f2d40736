package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryProcedure;
import com.elrorio.util.functor.UnaryProcedure;

/**
 * Binding wrapper to turn a binary procedure into a unary one with constant first parameter.
 *
 * @param <F> type of first parameter
 * @param <S> second parameter type
 */
public class BindFirstProcedure<F, S>  extends UnaryProcedure<S> {

    /**
     * Bound once and passed by reference on every call, so changes to a mutable bound object are
     * seen later.
     */
    private F first;
    private BinaryProcedure<? super F, ? super S> procedure;

    /**
     * Create wrapper with given binary procedure to be called with two parameters and constant first parameter.
     *
     * @param procedure procedure to evaluate with two arguments
     * @param first first argument (which will be shadowed with wrapping object)
     */
    public BindFirstProcedure(BinaryProcedure<? super F, ? super S> procedure, F first) {
        this.procedure = procedure;
        this.first = first;
    }

    /**
     * Evaluates wrapped binary procedure with constant first parameter and given second parameter.
     *
     * @param obj second parameter
     */
    public void evaluate(S obj) {
        // The bound value always goes first and the call argument second.
        procedure.evaluate(first, obj);
    }
}
