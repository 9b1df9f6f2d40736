package com.elrorio.util;

public class NonEmptyStringPredicate extends Predicate<String> {

    @Override
    public boolean test(String value) {
        return value.length() > 0;
    }
}
