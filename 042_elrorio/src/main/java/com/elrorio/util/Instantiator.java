package com.elrorio.util;

import com.elrorio.util.reflect.ReflectionException;

import java.lang.reflect.Constructor;
import java.util.List;

public class Instantiator<T> extends Evaluator<Class, T> {

    private final Class[] parameterTypes;
    private final Object[] arguments;

    public static <T> T newInstance(Class type, Predicate<? super Constructor> filter, Object... arguments) throws ReflectionException {
        try {
            Constructor constructor = ConstructorFinder.find(type, filter);

            constructor.setAccessible(true);

            return (T) constructor.newInstance(arguments);
        } catch (Exception exc) {
            throw new ReflectionException(exc);
        }
    }

    public static <T> T newInstanceWithTypes(Class type, Class[] parameterTypes, Object... arguments) throws ReflectionException {
        return newInstance(type, new ConstructorParameterFilter(true, parameterTypes), arguments);
    }


    public static <T> T newInstanceOf(Class type, Object... arguments) throws ReflectionException {
        List parameterTypes = Filters.toList(ArrayMapper.map(arguments, new ObjectClass()));

        return newInstance(type, new ConstructorParameterFilter(false, parameterTypes), arguments);
    }

    public static <T> T newInstanceNamed(String className) throws ReflectionException {
        try {
            return newInstanceOf(Class.forName(className), new Object[0]);
        } catch (ClassNotFoundException exc) {
            throw new ReflectionException(exc);
        }
    }

    public Instantiator(Class[] parameterTypes, Object[] arguments) {
        this.parameterTypes = parameterTypes;
        this.arguments = arguments;
    }

    public Instantiator() {
        this(new Class[0], new Object[0]);
    }

    @Override
    public T evaluate(Class type) {
        try {
            return newInstanceWithTypes(type, parameterTypes, arguments);
        } catch (Exception exc) {
            throw new IllegalArgumentException(exc);
        }
    }
}
