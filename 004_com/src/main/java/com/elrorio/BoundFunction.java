package com.elrorio;

public class BoundFunction<F, S, R> extends AbstractFunction<S, R> {

    private Function<? super F, ? super S, ? extends R> function;
    private F first;

    public BoundFunction (Function<? super F, ? super S, ? extends R> function, F first) {
        this.function = function;
        this.first = first;
    }

    public R apply (S second) {
        return function.combine(first, second);
    }
}
