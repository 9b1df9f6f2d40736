package com.elrorio.util;

public class IdentityEvaluator<V, R> extends Evaluator<V, R> {

    public static <V, R> Evaluator<V, R> identity() {
        return new IdentityEvaluator<>();
    }

    @Override
    public R evaluate(V item) {
        return (R) item;
    }
}
