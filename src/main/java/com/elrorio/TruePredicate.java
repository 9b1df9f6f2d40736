package com.elrorio;

public class TruePredicate<T, U> extends PairPredicate<T, U> {
    public boolean test(T t, U u) {
        return true;
    }
}
