package com.elrorio;

public class SecondOperand<F, S, R> extends BiMapper<F, S, R> {
    public static <F, S, R> BiMapper<F, S, R> second() {
        return new SecondOperand<F, S, R>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public R combine(F f, S s) {
        return (R) s;
    }
}
