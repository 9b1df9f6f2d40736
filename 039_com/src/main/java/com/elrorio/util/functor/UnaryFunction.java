package com.elrorio.util.functor;

import java.io.Serializable;

public abstract class UnaryFunction<V, R> implements Serializable {

    private static String[] tokens;

    static {
        if (getTokens() == null) {
            setTokens(new String[3]);
        }
    }

    public static <T, U> Constant<T, U> constant(U u) {
        return new Constant<T, U>(u);
    }

    public abstract R evaluate(V v);

    public <U> UnaryFunction<V, U> then(UnaryFunction<? super R, ? extends U> second) {
        return new Chain<V, R, U>(this, second);
    }

    public static void setTokens(String[] tokens) {
        UnaryFunction.tokens = tokens;
    }

    public static String[] getTokens() {
        return tokens;
    }

    public static class Constant<T, U> extends UnaryFunction<T, U> {

        private U value;

        public Constant(U value) {
            this.value = value;
        }

        @Override
        public U evaluate(T input) {
            return value;
        }
    }

    public static class Chain<T, R, U> extends UnaryFunction<T, U> {

        private UnaryFunction<? super T, ? extends R> first;
        private UnaryFunction<? super R, ? extends U> second;

        private Chain(UnaryFunction<? super T, ? extends R> first, UnaryFunction<? super R, ? extends U> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public U evaluate(T i) {
            return second.evaluate(first.evaluate(i));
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

}
