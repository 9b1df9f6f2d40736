package com.elrorio.util;

public class ConstantTransformer<T, U> extends Transformer<T, U> {

    private U value;


    public ConstantTransformer(U value) {
        this.value = value;
    }

    @Override
    public U evaluate(T value) {
        return this.value;
    }
}
