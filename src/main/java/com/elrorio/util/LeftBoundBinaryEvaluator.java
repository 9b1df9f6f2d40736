package com.elrorio.util;

public class LeftBoundBinaryEvaluator<F, S, R> extends Evaluator<S, R> {

    private BiFunction<? super F, ? super S, ? extends R> function;
    private F leftArgument;

    public LeftBoundBinaryEvaluator(BiFunction<? super F, ? super S, ? extends R> function, F argument) {
        this.function = function;
        this.leftArgument = argument;
    }

    @Override
    public R evaluate(S argument) {
        return function.apply(leftArgument, argument);
    }
}
