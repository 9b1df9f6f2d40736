package com.elrorio;

public class FalseMatcher<T> extends Predicate<T> {

    @Override
    public boolean test(Object value) {
        return false;
    }
}
