package com.elrorio.util.functor;

import java.io.Serializable;

public abstract class UnaryFunction<V, R> implements Serializable {

    private static String marker;

    static {
        if (getMarker() == null) {
            setMarker("");
        }
    }

    public static <T, U> Constant<T, U> constant(U value) {
        return new Constant<T, U>(value);
    }

    public abstract R evaluate(V input);

    public <U> UnaryFunction<V, U> then(UnaryFunction<? super R, ? extends U> other) {
        return new Chain<V, R, U>(this, other);
    }

    public static void setMarker(String marker) {
        UnaryFunction.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }

    public static class Chain<T, R, U> extends UnaryFunction<T, U> {

        private UnaryFunction<? super T, ? extends R> first;
        private UnaryFunction<? super R, ? extends U> second;

        private Chain(UnaryFunction<? super T, ? extends R> first, UnaryFunction<? super R, ? extends U> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public U evaluate(T input) {
            return second.evaluate(first.evaluate(input));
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
        public U evaluate(T input) {
            return value;
        }
    }

}
