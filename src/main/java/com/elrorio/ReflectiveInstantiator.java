package com.elrorio;

import java.lang.reflect.Constructor;
import java.util.List;

public class ReflectiveInstantiator<T> extends Transformer2<Class, T> {

    public static <T> T newInstanceMatching(Class type, ItemMatcher<? super Constructor> predicate, Object... args) throws ReflectiveException {
        try {
            Constructor constructor = ConstructorFinder.findConstructor(type, predicate);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            throw new ReflectiveException(e);
        }

    }

    public static <T> T newInstanceWithTypes(Class type, Class[] paramTypes, Object... args) throws ReflectiveException {
        return newInstanceMatching(type, new ConstructorParamPredicate(true, paramTypes), args);
    }

    public static <T> T newInstance(Class type, Object... args) throws ReflectiveException {
        List<Class> list = CollectionUtil.toList(MappingIterator.of(args, new ObjectClassMapper()));
        return newInstanceMatching(type, new ConstructorParamPredicate(false, list), args);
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

    public ReflectiveInstantiator(Class[] paramTypes, Object[] args) {
        this.paramTypes = paramTypes;
        this.args = args;
    }

    public ReflectiveInstantiator() {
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
