package com.elrorio;

public class SecondOperand<F, S, R> extends BinaryFunction<F,S,R> {
    public static <F,S,R> BinaryFunction<F,S,R> create() {
        return new SecondOperand<F,S,R>();
    }

    @Override
    public R apply(F f, S s) {
        return (R) s;
    }
}
