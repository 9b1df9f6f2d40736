package com.elrorio;

public class EqualsPredicate<F, S> extends PairPredicate<F, S> {
    public boolean test(F f, S s) {
        return f == null ? s == null : f.equals(s);
    }
}
