package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.BinaryPredicate;

/**
 * Converts binary function which return BOOLEAN to binary predicate.
 *
 * @param <F> type of first parameter
 * @param <S> type of second parameter
 */
public class BinaryFunctionToPredicate<F, S> extends BinaryPredicate<F, S> {

    private BinaryFunction<? super F, ? super S, Boolean> function;

    /**
     * Creates and returns predicate which evaluates specified binary boolean function instance and returns
     * results of this evaluation.
     *
     * @param function  binary function to convert
     * @param <F>       type of first function argument
     * @param <S>       type of second function argument
     *
     * @return binary predicate instance which wraps specified function
     */
    public static <F, S> BinaryPredicate<F, S> adapt(BinaryFunction<? super F, ? super S, Boolean> function) {
        // Accepts functions over supertypes of F and S, so one function can back predicates for
        // several argument types.
        return new BinaryFunctionToPredicate<F, S>(function);
    }

    /**
     * Creates instance of predicate which will evaluate passed function instance.
     *
     * @param function binary function object which will be evaluated and results interpreted as boolean predicates
     *                 values
     */
    public BinaryFunctionToPredicate(BinaryFunction<? super F, ? super S, Boolean> function) {
        // Nothing is checked here; a null function only fails with NullPointerException when
        // evaluate is called.
        this.function = function;
    }

    /**
     * Evaluates wrapped function with given arguments and converts return value to boolean predicates value.
     * <p/>
     * Passed arguments will be passed to the base function.
     *
     * @param obj   first parameter
     * @param other second parameter
     *
     * @return boolean predicate value wrapped from function result
     */
    public boolean evaluate(F obj, S other) {
        // The Boolean result is auto-unboxed, so a function returning null makes this throw
        // NullPointerException instead of yielding false.
        return function.evaluate(obj, other);
    }
}
