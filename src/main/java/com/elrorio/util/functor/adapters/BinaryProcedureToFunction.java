package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.BinaryProcedure;

/**
 * Converts binary procedure to binary function which always returns <b>null</b>.
 *
 * @param <F> first argument type
 * @param <S> second argument type
 * @param <R> return value type
 */
public class BinaryProcedureToFunction<F, S, R> extends BinaryFunction<F, S, R> {

    private BinaryProcedure<? super F, ? super S> procedure;

    /**
     * Creates and returns binary function which evaluates specified binary procedure instance and returns
     * some dummy result (<b>null</b>) instead of undefined (wrapped procedure returns <b>void</b>).
     *
     * @param procedure binary procedure to convert
     * @param <F>       type of first function argument
     * @param <S>       type of second function argument
     * @param <R>       function result type
     *
     * @return binary function instance
     */
    public static <F, S, R> BinaryFunction<F, S, R> adapt(BinaryProcedure<? super F, ? super S> procedure) {
        // R is unconstrained because the result is always null, so callers may choose any result
        // type.
        return new BinaryProcedureToFunction<F, S, R>(procedure);
    }

    /**
     * Creates instance of function wrapper on given procedure.
     *
     * @param procedure binary procedure to be evaluated with wrapper
     */
    public BinaryProcedureToFunction(BinaryProcedure<? super F, ? super S> procedure) {
        // Nothing is checked here; a null procedure only fails with NullPointerException when
        // evaluate is called.
        this.procedure = procedure;
    }

    /**
     * Evaluates wrapped procedure with given arguments and returns <b>null</b> (the return value
     * of base procedure is not defined).
     *
     * @param obj   first argument
     * @param other second argument
     *
     * @return simple "null" wrapper object
     */
    public R evaluate(F obj, S other) {
        procedure.evaluate(obj, other);
        // Reached only after the procedure returns normally; if it throws, the exception passes
        // straight through.
        return null;
    }
}
