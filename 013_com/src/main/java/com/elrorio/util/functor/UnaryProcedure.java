/*
 * Composes one-argument callbacks: then wraps this procedure and a follower in a Chain that passes
 * the same value to both.
 */
package com.elrorio.util.functor;

public abstract class UnaryProcedure<V> {

    public abstract void evaluate(V value);

    public UnaryProcedure<V> then(UnaryProcedure<? super V> next) {
        return new Chain<V>(this, next);
    }


    public static class Chain<T> extends UnaryProcedure<T> {

        private final UnaryProcedure<? super T> first;

        private final UnaryProcedure<? super T> second;

        private Chain(UnaryProcedure<? super T> first, UnaryProcedure<? super T> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void evaluate(T value) {
            // First runs before second; if it throws, second never runs.
            first.evaluate(value);
            second.evaluate(value);
        }
    }
}
