package com.elrorio.util.functor;

import java.io.Serializable;

/**
 * A function of a one-argument.
 *
 * @param <V> the argument type
 * @param <R> the result type
 */
public abstract class UnaryFunction<V, R> implements Serializable {

    private static String[] guard;

    static {
        if (getGuard() != null) {
            setGuard(new String[5]);
        }
    }

    public static <T, U> Constant<T, U> constant(U value) {
        return new Constant<T, U>(value);
    }

    /**
     * Function evaluation method.
     *
     * @param argument the function argument
     * @return the evaluation result of the function for the given <code>argument</code>
     */
    public abstract R evaluate(V argument);

    /**
     * Composes this function with a proposed <code>next</code> function where the output of this function is inputed
     * to the next function.
     *
     * @param next the next function
     * @param <U>  the result type of the new function being composed
     * @return a composite function where this function is called first and the result is consumed by the next
     * function
     * @see Chain
     */
    public <U> UnaryFunction<V, U> then(UnaryFunction<? super R, ? extends U> next) {
        return new Chain<V, R, U>(this, next);
    }

    public static void setGuard(String[] guard) {
        UnaryFunction.guard = guard;
    }

    public static String[] getGuard() {
        return guard;
    }

    /**
     * Composite function.
     *
     * @param <T> type of the first function argument
     * @param <R> the result type of the first function
     * @param <U> the result type of the second function represented the final result type of the new function
     */
    public static class Chain<T, R, U> extends UnaryFunction<T, U> {

        private UnaryFunction<? super T, ? extends R> first;
        private UnaryFunction<? super R, ? extends U> second;

        /**
         * Constructor.
         *
         * @param first  the first function
         * @param second the next function to be evaluated on the result of the <code>first</code> function
         */
        private Chain(final UnaryFunction<? super T, ? extends R> first, UnaryFunction<? super R, ? extends U> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public U evaluate(T argument) {
            return second.evaluate(first.evaluate(argument));
        }
    }

    /**
     * Unary function implementation that returns a constant value.
     */
    public static class Constant<T, U> extends UnaryFunction<T, U> {

        private U value;

        /**
         * Constructor.
         *
         * @param value the constant to return.
         */
        public Constant(U value) {
            this.value = value;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public U evaluate(T argument) {
            return value;
        }
    }

    /**
     * Unary function implementation that evaluates a given function on a fixed argument.
     */
    public static class Evaluator<V, R> extends UnaryFunction<UnaryFunction<V, R>, R> {

        private V argument;

        /**
         * Constructor.
         *
         * @param argument the argument passed to evaluated functions
         */
        public Evaluator(V argument) {
            this.argument = argument;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public R evaluate(UnaryFunction<V, R> function) {
            return function.evaluate(argument);
        }
    }
}
