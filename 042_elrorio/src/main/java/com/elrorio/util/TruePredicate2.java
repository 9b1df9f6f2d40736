package com.elrorio.util;

public class TruePredicate2<T> extends Predicate<T> {

    @Override
    public boolean test(Object o) {
        return true;
    }
}
