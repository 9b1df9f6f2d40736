package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.Function;
import com.elrorio.util.functor.Predicate;

/**
 * Converts function which returns boolean values class instance to the predicate which interprets this values
 * as a common predicates logic.
 */
public class FunctionToPredicate extends Predicate {

    private Function<Boolean> function;

    /**
     * Creates and returns predicate which evaluates specified boolean function instance and returns
     * results of this evaluation.
     *
     * @param function  boolean function instance to convert into predicate
     *
     * @return predicate which wraps specified function
     */
    public static Predicate adapt(Function<Boolean> function) {
        return new FunctionToPredicate(function);
    }

    /**
     * Creates adapter instance.
     *
     * @param function function which returns boolean values to be adapted into predicates
     */
    public FunctionToPredicate(Function<Boolean> function) {
        // Nothing is checked here; a null function only fails with NullPointerException when
        // evaluate is called.
        this.function = function;
    }

    /**
     * Evaluates function and returns same results as predicates logic result.
     *
     * @return TRUE if function returned TRUE or FALSE if function returned FALSE
     */
    public boolean evaluate() {
        // Unboxing the Boolean means a null from the function throws NullPointerException rather
        // than counting as false.
        return function.evaluate();
    }
}
