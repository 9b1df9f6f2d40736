/*
 * Fixes the first argument of a two-argument BiMapper so it can be used as a one-argument
 * Transform.
 */
package com.elrorio;

public class BoundFunction<F, S, R> extends Transform<S, R> {

    /**
     * Called with the stored first value and each argument passed to apply.
     */
    private BiMapper<? super F, ? super S, ? extends R> function;
    private F first;

    public BoundFunction (BiMapper<? super F, ? super S, ? extends R> function, F first) {
        this.function = function;
        this.first = first;
    }

    /**
     * Supplies the bound first value ahead of the caller's argument, so apply(s) returns
     * function.combine(first, s).
     */
    public R apply (S second) {
        return function.combine(first, second);
    }
}
