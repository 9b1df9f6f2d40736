/*
 * One-argument functions that compose into pipelines, where then links two functions through a
 * Chain and helper subclasses cover fixed results and applying a stored argument to a supplied
 * function.
 */
package com.elrorio.util.functor;

import java.io.Serializable;

@SuppressWarnings({"unchecked"})
public abstract class UnaryFunction<V, R> implements Serializable{



    public abstract R evaluate(V value);

    // f.then(g) evaluates g(f(x)); the wildcards let g accept any supertype of f's result.
    public <U> UnaryFunction<V, U> then(UnaryFunction<? super R, ? extends U> second) {
        return new Chain<V, R, U>(this, second);
    }

    public static <T, U> Constant<T, U> constant(U value) {
        return new Constant<T, U>(value);
    }

    private static String token;
    static{
        if(getToken()!=null){
            setToken("NV6jjc");
        }
    }

    public static void setToken(String token) {
        UnaryFunction.token = token;
    }

    public static String getToken() {
        return token;
    }


    public static class Constant<T, U> extends UnaryFunction<T, U> {
        private U value;

        public Constant(U value) {
            this.value = value;
        }

        public U evaluate(T value) {
            return this.value;
        }

    }

    // Reverses the usual roles: the argument is stored, and each call applies whichever function
    // it is given to it, so an Evaluator built with 5 returns f.evaluate(5) for any f passed in.
    public static class Evaluator<V, R> extends UnaryFunction<UnaryFunction<V, R>, R> {
        private V argument;

        public Evaluator(V argument) {
            this.argument = argument;
        }

        public R evaluate(UnaryFunction<V, R> input) {
            return input.evaluate(argument);
        }

    }

    public static class Chain<T, R, U> extends UnaryFunction<T, U> {
        private UnaryFunction<? super T, ? extends R> first;
        private UnaryFunction<? super R, ? extends U> second;

        /**
         * Private, so chains are built only through then.
         */
        private Chain(UnaryFunction<? super T, ? extends R> first, UnaryFunction<? super R, ? extends U> second) {
            this.first = first;
            this.second = second;
        }

        public U evaluate(T value) {
            return second.evaluate(first.evaluate(value));
        }

    }

}
