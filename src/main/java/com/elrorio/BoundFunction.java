package com.elrorio;

public class BoundFunction<F, S, R> extends Transform<S, R> {
    private BinaryFunction<? super F, ? super S, ? extends R> function;
    private F argument;

    public BoundFunction(BinaryFunction<? super F, ? super S, ? extends R> function, F argument) {
        this.function = function;
        this.argument = argument;
    }

    @Override
    public R apply(S s) {
        return function.apply(argument, s);
    }

}
