package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Converts predicate to function which returns predicate's results.
 *
 * @param <V> type of predicates argument
 */
public class UnaryPredicateToFunction<V> extends UnaryFunction<V, Boolean> {

    private UnaryPredicate<? super V> predicate;

    /**
     * Creates and returns unary function which evaluates specified predicate instance and returns
     * results of this evaluation.
     *
     * @param predicate unary predicate to convert
     * @param <V>       type of functions argument
     *
     * @return unary function instance which wraps specified predicate
     */
    public static <V> UnaryFunction<V, Boolean> adapt(UnaryPredicate<? super V> predicate) {
        // Type parameters are inferred at the call site, so the result can be typed narrower than
        // the predicate's wildcard bound.
        return new UnaryPredicateToFunction<V>(predicate);
    }

    /**
     * Creates function instance which will return results of predicates evaluation.
     *
     * @param predicate predicate object which will be evaluated
     */
    public UnaryPredicateToFunction(UnaryPredicate<? super V> predicate) {
        // Nothing is checked here; a null predicate only fails with NullPointerException when
        // evaluate is called.
        this.predicate = predicate;
    }

    /**
     * Evaluates predicate passed to the wrapper constructor against object specified as a parameter and
     * returns its results as a return value of the function.
     *
     * @param obj object to evaluate against the predicate
     *
     * @return results of predicate evaluation
     */
    public Boolean evaluate(V obj) {
        // The primitive result is autoboxed, so this function yields TRUE or FALSE and never null.
        return predicate.evaluate(obj);
    }
}
