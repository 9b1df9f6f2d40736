package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.BinaryPredicate;

/**
 * Converts binary predicate to binary function which return results of specific predicates.
 *
 * @param <F> type of first parameter
 * @param <S> type of second parameter
 */
public class BinaryPredicateToFunction<F, S> extends BinaryFunction<F, S, Boolean> {
    private BinaryPredicate<? super F, ? super S> predicate;

    /**
     * Creates and returns binary function which evaluates specified binary predicate instance and returns
     * results of this evaluation.
     *
     * @param predicate binary predicate to convert
     * @param <F>       type of first function argument
     * @param <S>       type of second function argument
     *
     * @return binary function instance which wraps specified predicate
     */
    public static <F, S> BinaryFunction<F, S, Boolean> adapt(BinaryPredicate<? super F, ? super S> predicate) {
        // Type parameters are inferred at the call site, so the result can be typed narrower than
        // the predicate's wildcard bounds.
        return new BinaryPredicateToFunction<F, S>(predicate);
    }

    /**
     * Creates instance of function which will evaluate passed predicate instance.
     *
     * @param predicate binary predicate object which will be evaluated by function instance
     */
    public BinaryPredicateToFunction(BinaryPredicate<? super F, ? super S> predicate) {
        // Nothing is checked here; a null predicate only fails with NullPointerException when
        // evaluate is called.
        this.predicate = predicate;
    }

    /**
     * Evaluates predicate passed to the wrapper constructor against two specified parameters and returns its
     * results as a return value of the function.
     *
     * @param obj   first parameter
     * @param other second parameter
     *
     * @return results of predicate evaluation
     */
    public Boolean evaluate(F obj, S other) {
        // The primitive result is autoboxed, so this function never returns null.
        return predicate.evaluate(obj, other);
    }
}
