package com.elrorio.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PublicMethodPredicate extends Predicate<Method> {

    @Override
    public boolean test(Method method) {
        return Modifier.isPublic(method.getModifiers());
    }
}
