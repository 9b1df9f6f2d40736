package com.elrorio;

public class FirstOperand<F, S, R> extends BiMapper<F, S, R> {
    public static <F, S, R> BiMapper<F, S, R> first() {
        return new FirstOperand<F, S, R>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public R combine(F f, S s) {
        return (R) f;
    }
}
