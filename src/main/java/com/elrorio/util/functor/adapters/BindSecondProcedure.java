package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryProcedure;
import com.elrorio.util.functor.UnaryProcedure;

/**
 * Binding wrapper to turn a binary procedure into a unary one with constant second parameter.
 *
 * @param <F> type of first parameter
 * @param <S> second parameter type
 */
public class BindSecondProcedure<F, S> extends UnaryProcedure<F> {

    /**
     * Bound once and passed by reference on every call, so changes to a mutable bound object are
     * seen later.
     */
    private S second;
    private BinaryProcedure<? super F, ? super S> procedure;

    /**
     * Create wrapper with given binary procedure to be called with two parameters and constant second parameter.
     *
     * @param procedure procedure to evaluate with two arguments
     * @param second second argument (which will be shadowed with wrapping object)
     */
    public BindSecondProcedure(BinaryProcedure<? super F, ? super S> procedure, S second) {
        this.procedure = procedure;
        this.second = second;
    }

    /**
     * Evaluates wrapped binary procedure with given first parameter and constant second parameter.
     *
     * @param obj first parameter
     */
    public void evaluate(F obj) {
        // The call argument goes first and the bound value second, the mirror of
        // BindFirstProcedure.
        procedure.evaluate(obj, second);
    }
}
