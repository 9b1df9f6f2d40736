package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryProcedure;

/**
 * Converts unary procedure to function which does same logic but has a return value type.
 *
 * @param <V> type of procedures argument
 * @param <R> return type of function
 */
public class UnaryProcedureToFunction<V, R> extends UnaryFunction<V, R> {

    private UnaryProcedure<? super V> procedure;

    /**
     * Creates and returns unary function which evaluates specified procedure instance and returns
     * some dummy result (<b>null</b>) instead of undefined (wrapped procedure returns <b>void</b>).
     *
     * @param procedure unary procedure to convert
     * @param <V>       type of function argument
     * @param <R>       function result type
     *
     * @return unary function instance which wraps specified procedure
     */
    public static <V, R> UnaryFunction<V, R> adapt(UnaryProcedure<? super V> procedure) {
        // R is free for the caller to choose, since evaluate only ever returns null.
        return new UnaryProcedureToFunction<V, R>(procedure);
    }

    /**
     * Creates instance of function wrapper on given procedure.
     *
     * @param procedure procedure instance which will be evaluated.
     */
    public UnaryProcedureToFunction(UnaryProcedure<? super V> procedure) {
        // Nothing is checked here; a null procedure only fails with NullPointerException when
        // evaluate is called.
        this.procedure = procedure;
    }

    /**
     * Evaluates wrapped procedure with given argument and returns <b>null</b> (the return value
     * of base procedure is not defined).
     *
     * @param obj object to be evaluated
     *
     * @return simple "null" wrapper object
     */
    public R evaluate(V obj) {
        procedure.evaluate(obj);
        // Reached only after the procedure returns normally; an exception from it passes straight
        // through.
        return null;
    }
}
