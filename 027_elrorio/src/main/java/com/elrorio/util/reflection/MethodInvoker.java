package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MethodInvoker<T> extends UnaryFunction<Object, T> {
    private final UnaryPredicate<? super Method> predicate;
    private final Object[] args;

    public static <T> T invoke(Object owner, UnaryPredicate<? super Method> predicate, Object... args) throws ReflectionException {
        try {
            Method method = MethodFinder.find(owner instanceof Class ? (Class) owner : owner.getClass(), predicate);
            method.setAccessible(true);
            return (T) (method.invoke(owner, args));
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(Object owner, String name, Class[] parameterTypes, Object... args) throws ReflectionException {
        return invoke(owner, new MethodNameEquals(name).and(new MethodParametersEqual(true, parameterTypes)), args);
    }

    public static <T> T invoke(Object owner, String name, Object... args) throws ReflectionException {
        List<Class> types = Algorithms.copy(TransformIterator.iterator(args, new ObjectClass()));
        return invoke(owner, new MethodNameEquals(name).and(new MethodParametersEqual(false, types)), args);
    }

    public static void setProperty(Object owner, String name, Object value) throws ReflectionException {
        invoke(owner, strings[2] + name, value);
    }

    public static <T> T getProperty(Object owner, String name, Object value) throws ReflectionException {
        return invoke(owner, new MethodNameEquals(strings[1] + name).or(new MethodNameEquals(strings[0] + name)), value);
    }

    public MethodInvoker(UnaryPredicate<? super Method> predicate, Object... args) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.args = args;
    }

    @Override
    public T evaluate(Object target) {
        try {
            return invoke(target, predicate, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static final String[] strings = {
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x4);
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; index++) {
            char current = charArray[index];
            int keyPart;
            switch (index % 5) {
                case 0:
                    keyPart = 0x46;
                    break;
                case 1:
                    keyPart = 0x60;
                    break;
                case 2:
                    keyPart = 0x79;
                    break;
                case 3:
                    keyPart = 0x32;
                    break;
                default:
                    keyPart = 0x4;
                    break;
            }
            charArray[index] = (char) (current ^ keyPart);
        }
        return new String(charArray).intern();
    }

    @Override
    public String toString() {
        return strings[3] + predicate + strings[4] + Arrays.asList(args) + '}';
    }
}
