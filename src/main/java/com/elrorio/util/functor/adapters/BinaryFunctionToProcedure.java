package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.BinaryProcedure;

/**
 * Converts binary function which return BOOLEAN to binary procedure (which always declared as void).
 *
 * @param <F> type of first parameter
 * @param <S> type of second parameter
 */
public class BinaryFunctionToProcedure<F, S> extends BinaryProcedure<F, S> {

    private BinaryFunction<? super F, ? super S, Boolean> function;

    /**
     * Creates and returns binary procedure which evaluates specified binary function instance and does
     * nothing with the evaluation results.
     *
     * @param function binary function to convert
     * @param <F>      type of first procedure argument
     * @param <S>      type of second procedure argument
     *
     * @return binary procedure instance which wraps specified function
     */
    public static <F, S> BinaryProcedure<F, S> adapt(BinaryFunction<? super F, ? super S, Boolean> function) {
        // Only the side effects of the function remain; the Boolean result is never examined.
        return new BinaryFunctionToProcedure<F, S>(function);
    }

    /**
     * Creates instance of procedure which will evaluate passed function
     *
     * @param function binary function object which will be evaluated
     */
    public BinaryFunctionToProcedure(BinaryFunction<? super F, ? super S, Boolean> function) {
        // Nothing is checked here; a null function only fails with NullPointerException when
        // evaluate is called.
        this.function = function;
    }

    /**
     * Evaluates wrapped function with given parameters. Invocation and results are just passed through. Results
     * of evaluation are ignored.
     *
     * @param obj   first argument
     * @param other second argument
     */
    public void evaluate(F obj, S other) {
        // The result is discarded without unboxing, so a null return from the function raises no
        // error here.
        function.evaluate(obj, other);
    }
}
