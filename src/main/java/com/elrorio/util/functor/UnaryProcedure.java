package com.elrorio.util.functor;

import java.io.Serializable;

/**
 * Functor with one parameter which does something and returns no result.
 *
 * @param <V> type of processed object
 */
public abstract class UnaryProcedure<V> implements Serializable {

    /**
     * Creates composite procedure which first executes current procedure action and then execute another one.
     *
     * @param second another procedure which will be composed with this one
     *
     * @return composed procedure
     */
    public UnaryProcedure<V> then(UnaryProcedure<? super V> second) {
        // Chains are not flattened: a.then(b).then(c) nests as Chain(Chain(a, b), c) but still
        // runs a, b, c in order.
        return new Chain<V>(this, second);
    }

    /**
     * Method to process a single object or to do a specific action.
     *
     * @param obj object to be processed
     */
    public abstract void evaluate(V obj);

    /**
     * Procedures composite class.
     *
     * @param <T> procedures parameters type
     */
    public static class Chain<T> extends UnaryProcedure<T> {

        private UnaryProcedure<? super T> first;
        private UnaryProcedure<? super T> second;

        /**
         * Private, so chains are built only through then().
         */
        private Chain(UnaryProcedure<? super T> first, UnaryProcedure<? super T> second) {
            this.first = first;
            this.second = second;
        }

        public void evaluate(T object) {
            // The second procedure runs only if the first returns normally; an exception from the
            // first skips it.
            first.evaluate(object);
            second.evaluate(object);
        }

    }
}
