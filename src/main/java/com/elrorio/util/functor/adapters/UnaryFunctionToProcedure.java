package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryProcedure;

/**
 * Converts unary function which return BOOLEAN class instance to procedure which evaluates the function
 * but does not return any result of its own.
 *
 * @param <V> type of procedures argument
 */
public class UnaryFunctionToProcedure<V> extends UnaryProcedure<V> {

    private UnaryFunction<? super V, Boolean> function;

    /**
     * Creates and returns procedure which evaluates specified function instance and does nothing with the evaluation
     * results.
     *
     * @param function unary function to convert
     * @param <V>      type of function argument
     *
     * @return unary procedure instance which wraps specified function
     */
    public static <V> UnaryProcedure<V> adapt(UnaryFunction<? super V, Boolean> function) {
        // Only the side effects of the function remain; the Boolean result is never examined.
        return new UnaryFunctionToProcedure<V>(function);
    }

    /**
     * Creates instance of procedure which will evaluate passed function instance.
     *
     * @param function unary function object which will be evaluated
     */
    public UnaryFunctionToProcedure(UnaryFunction<? super V, Boolean> function) {
        // Nothing is checked here; a null function only fails with NullPointerException when
        // evaluate is called.
        this.function = function;
    }

    /**
     * Evaluates wrapped function with given argument. Invocation and results are just passed through. Results
     * of evaluation are ignored.
     *
     * @param obj object to be evaluated
     */
    public void evaluate(V obj) {
        // The result is discarded without unboxing, so a null return from the function raises no
        // error here.
        function.evaluate(obj);
    }
}
