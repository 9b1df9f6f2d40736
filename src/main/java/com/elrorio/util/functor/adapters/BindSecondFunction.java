package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;

/**
 * Binding wrapper to compose binary functions with constant second parameter and create unary function as
 * a result.
 *
 * @param <F> type of first parameter
 * @param <S> second parameter type
 * @param <R> return value type
 */
public class BindSecondFunction<F, S, R> extends UnaryFunction<F, R> {

    private BinaryFunction<? super F, ? super S, ? extends R> function;
    /**
     * Bound once and passed by reference on every call, so changes to a mutable bound object show
     * up in later results.
     */
    private S second;

    /**
     * Create wrapper with given binary function to be called with two parameters and constant second parameter.
     *
     * @param function binary function to be evaluated with two arguments
     * @param second second argument (which will be shadowed with wrapping object)
     */
    public BindSecondFunction(BinaryFunction<? super F, ? super S, ? extends R> function, S second) {
        this.function = function;
        this.second = second;
    }

    /**
     * Wraps incoming call into <code>F</code> type call to evaluate wrapped binary function with constant
     * second parameter.
     *
     * @param obj first parameter
     *
     * @return wrapped function call result
     */
    public R evaluate(F obj) {
        // The call argument goes first and the bound value second, the mirror of
        // BindFirstFunction.
        return function.evaluate(obj, second);
    }
}
