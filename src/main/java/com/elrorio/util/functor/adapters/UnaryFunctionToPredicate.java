package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Converts boolean unary function to predicate.
 *
 * @param <V> type of predicates argument
 */
public class UnaryFunctionToPredicate<V> extends UnaryPredicate<V> {

    private UnaryFunction<? super V, Boolean> function;

    /**
     * Creates and returns predicate which evaluates specified function instance and returns results of this
     * evaluation.
     *
     * @param function unary function to convert
     * @param <V>      type of functions argument
     *
     * @return boolean unary predicate instance which wraps specified function
     */
    public static <V> UnaryPredicate<V> adapt(UnaryFunction<? super V, Boolean> function) {
        // Type parameters are inferred at the call site, so the result can be typed narrower than
        // the function's wildcard bound.
        return new UnaryFunctionToPredicate<V>(function);
    }

    /**
     * Creates predicate instance which will return results of function evaluation as results of predicate evaluation.
     *
     * @param function function object which will be evaluated
     */
    public UnaryFunctionToPredicate(UnaryFunction<? super V, Boolean> function) {
        // Nothing is checked here; a null function only fails with NullPointerException when
        // evaluate is called.
        this.function = function;
    }

    /**
     * Evaluates function passed to the wrapper constructor against object specified as a parameter and
     * returns its results as a return value of the predicate.
     *
     * @param obj object to evaluate against the predicate
     *
     * @return results of predicate evaluation
     */
    public boolean evaluate(V obj) {
        // The Boolean result is auto-unboxed, so a function returning null makes this throw
        // NullPointerException instead of yielding false.
        return function.evaluate(obj);
    }
}
