package com.elrorio.util.functor;

/**
 * The base class of binary functions.
 */
public abstract class BinaryFunction<F, S, R> {

    /**
     *Evaluates the current function.
     *
     * @return an evaluation result.
     */
    public abstract R evaluate(F first, S second);
}
