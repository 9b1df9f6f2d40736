package com.elrorio.util.functor;

/**
 * The common base class for functions that does not return any value.
 */
public abstract class UnaryProcedure<V> {

    /**
     * Evaluates this procedure.
     *
     * @param value an input value for the evaluation.
     */
    public abstract void evaluate(V value);

    /**
     * Composes current procedure with the given procedure.
     *
     * @param procedure a procedure to compose with this procedure.
     * @return a composed chain procedure.
     */
    public UnaryProcedure<V> then(UnaryProcedure<? super V> procedure) {
        return new UnaryProcedure$Chain<>(this, procedure, null);
    }
}
