package com.elrorio.util;

public class ChainedTransformer<T, R, U> extends Transformer<T, U> {

    private Transformer<? super T, ? extends R> first;
    private Transformer<? super R, ? extends U> second;

    ChainedTransformer(Transformer<? super T, ? extends R> first,
                       Transformer<? super R, ? extends U> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public U evaluate(T value) {
        return second.evaluate(first.evaluate(value));
    }
}
