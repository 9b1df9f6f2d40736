package com.elrorio.util;

public class AssignableToPredicate<T> extends BoundSecondPredicate<T, Class> {

    public AssignableToPredicate(Class expectedClass) {
        super(new AssignableToBinaryPredicate<>(), expectedClass);
    }
}
