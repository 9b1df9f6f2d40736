package com.elrorio.util;

public class IdentityTransformer<V, R> extends Transformer<V, R> {

    public static <V, R> Transformer<V, R> identity() {
        return new IdentityTransformer<V, R>();
    }

    @Override
    public R evaluate(V value) {
        return (R) value;
    }
}
