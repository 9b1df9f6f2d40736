package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Binding wrapper to turn a binary predicate into a unary one with constant second parameter.
 *
 * @param <F> type of first parameter
 * @param <S> second parameter type
 */
public class BindSecondPredicate<F, S> extends UnaryPredicate<F> {
    private static int[] cache;

    /**
     * Bound once and passed by reference on every call, so changes to a mutable bound object
     * affect later results.
     */
    private S second;
    private BinaryPredicate<? super F, ? super S> predicate;

    static {
        if (getCache() != null) {
            setCache(new int[4]);
        }
    }

    /**
     * Create wrapper with given binary predicate to be called with two parameters and constant second parameter.
     *
     * @param predicate predicate to evaluate with two arguments
     * @param second second argument (which will be shadowed with wrapping object)
     */
    public BindSecondPredicate(BinaryPredicate<? super F, ? super S> predicate, S second) {
        this.predicate = predicate;
        this.second = second;
    }

    /**
     * Evaluates wrapped binary predicate with given first parameter and constant second parameter.
     *
     * @param obj first parameter
     *
     * @return wrapped function call result
     */
    public boolean evaluate(F obj) {
        // The tested object goes first and the bound value second, the mirror of
        // BindFirstPredicate.
        return predicate.evaluate(obj, second);
    }

    public static void setCache(int[] cache) {
        BindSecondPredicate.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }
}
