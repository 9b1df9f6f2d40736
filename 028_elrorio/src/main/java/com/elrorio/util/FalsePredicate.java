package com.elrorio.util;

public class FalsePredicate<T> extends Predicate<T> {

    @Override
    public boolean test(Object value) {
        return false;
    }
}
