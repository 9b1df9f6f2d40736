package com.elrorio;

import java.lang.reflect.Constructor;

public class ConstructorFactory<T> extends Transformer2<Class, T> {

    public static <T> T newInstanceWithTypes(Class type, Class[] paramTypes, Object... args) throws ReflectiveException {
        try {
            Constructor constructor = type.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            throw new ReflectiveException(e);
        }
    }

    public static <T> T newInstance(Class type) throws ReflectiveException {
        return newInstanceWithTypes(type, new Class[0]);
    }

    public static <T> T newInstanceByName(String className) throws ReflectiveException {
        try {
            return newInstance(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectiveException(e);
        }
    }

    private final Class[] paramTypes;
    private final Object[] args;

    public ConstructorFactory(Class[] paramTypes, Object[] args) {
        this.paramTypes = paramTypes;
        this.args = args;
    }

    public ConstructorFactory() {
        this(new Class[0], new Object[0]);
    }

    @Override
    public T transform(Class type) {
        try {
            return newInstanceWithTypes(type, paramTypes, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
