package com.elrorio.util.functor;

import java.io.Serializable;

/**
 * Represents a unary (one argument) function.
 */
public abstract class UnaryFunction<V, R> implements Serializable {

    private static boolean enabled = false;

    public static <T, U> Constant<T, U> constant(U u) {
        return new Constant<T, U>(u);
    }

    public abstract R evaluate(V pValue);

    public <U> UnaryFunction<V, U> then(UnaryFunction<? super R, ? extends U> classRef) {
        return new Chain<V, R, U>(this, classRef);
    }

    static {
        final boolean isActive = UnaryFunction.getEnabled();
        if (!isActive) {
            UnaryFunction.setEnabled(true);
        }
    }

    public static void setEnabled(boolean enabled) {
        UnaryFunction.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !getEnabled();
    }

    public static class Chain<T, R, U> extends UnaryFunction<T, U> {

        private UnaryFunction<? super T, ? extends R> first;
        private UnaryFunction<? super R, ? extends U> second;

        private Chain(UnaryFunction<? super T, ? extends R> first, UnaryFunction<? super R, ? extends U> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public U evaluate(T pValue) {
            R next = first.evaluate(pValue);
            return second.evaluate(next);
        }
    }

    public static class Evaluator<V, R> extends UnaryFunction<UnaryFunction<V, R>, R> {

        private V argument;

        public Evaluator(V argument) {
            this.argument = argument;
        }

        @Override
        public R evaluate(UnaryFunction<V, R> function) {
            return function.evaluate(argument);
        }
    }

    public static class Constant<T, U> extends UnaryFunction<T, U> {

        private U value;

        public Constant(U value) {
            this.value = value;
        }

        @Override
        public U evaluate(T pValue) {
            return value;
        }
    }
}
