package com.elrorio.util;

public class ComposedEvaluator<T, R, U> extends Evaluator<T, U> {

    private Evaluator<? super T, ? extends R> first;
    private Evaluator<? super R, ? extends U> second;

    private ComposedEvaluator(Evaluator<? super T, ? extends R> first, Evaluator<? super R, ? extends U> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public U evaluate(T t) {
        return second.evaluate(first.evaluate(t));
    }
}
