package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;

/**
 * Binding wrapper to compose binary functions with constant parameter (first one) and create unary function as
 * a result.
 *
 * @param <F> type of first parameter
 * @param <S> second parameter type
 * @param <R> return value type
 */
public class BindFirstFunction<F, S, R> extends UnaryFunction<S, R> {

    private BinaryFunction<? super F, ? super S, ? extends R> function;
    /**
     * Bound once and passed by reference on every call, so changes to a mutable bound object show
     * up in later results.
     */
    private F first;

    /**
     * Create wrapper with given binary function to be called with two parameters and constant first parameter.
     *
     * @param function binary function to be evaluated with two arguments
     * @param first first argument (which will be shadowed with wrapping object)
     */
    public BindFirstFunction(BinaryFunction<? super F, ? super S, ? extends R> function, F first) {
        this.function = function;
        this.first = first;
    }

    /**
     * Evaluates wrapped binary function with constant first parameter and given second parameter.
     *
     * @param obj second parameter
     *
     * @return wrapped function call result
     */
    public R evaluate(S obj) {
        // The bound value always goes in first position and the call argument second.
        return function.evaluate(first, obj);
    }

}
