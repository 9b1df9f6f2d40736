package com.elrorio.util;

public class TruePredicate<T> extends Predicate<T> {

    @Override
    public boolean test(Object value) {
        return true;
    }
}
