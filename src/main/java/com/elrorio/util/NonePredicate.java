package com.elrorio.util;

public class NonePredicate<T> extends Predicate<T> {

    @Override
    public boolean test(Object o) {
        return false;
    }
}
