package com.elrorio;

public class FalsePredicate<T, U> extends PairPredicate<T, U> {
    public boolean test(T t, U u) {
        return false;
    }
}
