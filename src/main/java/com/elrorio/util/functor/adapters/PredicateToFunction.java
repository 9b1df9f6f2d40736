package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.Function;
import com.elrorio.util.functor.Predicate;

/**
 * Converts predicate to function which returns predicate's results as a simple boolean values.
 */
public class PredicateToFunction implements Function<Boolean> {

    private Predicate predicate;

    /**
     * Creates and returns function which evaluates specified predicate instance and returns results of this
     * evaluation.
     *
     * @param predicate instance of boolean predicate to be converted into function
     *
     * @return simple boolean function which wraps specified predicate
     */
    public static Function<Boolean> adapt(Predicate predicate) {
        // Gives a predicate the Function<Boolean> shape, the reverse of FunctionToPredicate.adapt.
        return new PredicateToFunction(predicate);
    }

    /**
     * Creates function instance which will return results of predicates evaluation.
     *
     * @param predicate predicate object which will be evaluated
     */
    public PredicateToFunction(Predicate predicate) {
        // Nothing is checked here; a null predicate only fails with NullPointerException when
        // evaluate is called.
        this.predicate = predicate;
    }

    /**
     * Evaluates predicate passed to the wrapper constructor and returns its results as a return value of
     * the function.
     *
     * @return results of predicate evaluation
     */
    public Boolean evaluate() {
        // The primitive result is autoboxed, so this function never returns null.
        return predicate.evaluate();
    }
}
