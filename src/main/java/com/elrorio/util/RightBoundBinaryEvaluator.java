package com.elrorio.util;

public class RightBoundBinaryEvaluator<F, S, R> extends Evaluator<F, R> {

    private BiFunction<? super F, ? super S, ? extends R> function;
    private S rightArgument;

    public RightBoundBinaryEvaluator(BiFunction<? super F, ? super S, ? extends R> function, S argument) {
        this.function = function;
        this.rightArgument = argument;
    }

    @Override
    public R evaluate(F argument) {
        return function.apply(argument, rightArgument);
    }
}
