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

    public static <T> T invoke(Object obj, UnaryPredicate<? super Method> predicate, Object... args) throws ReflectionException {
        try {
            Method method = MethodFinder.find((obj instanceof Class) ? (Class) obj : obj.getClass(), predicate);
            method.setAccessible(true);
            return (T) method.invoke(obj, args);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(Object obj, String method, Class[] parameterTypes, Object... args) throws ReflectionException {
        UnaryPredicate<? super Method> predicate = new MethodNameEquals(method).
                and(new MethodParametersEqual(true, parameterTypes));
        return (T) invoke(obj, predicate, args);
    }

    public static <T> T invoke(Object obj, String method, Object... args) throws ReflectionException {
        List parameterTypes = Algorithms.copy(TransformIterator.iterator(args, new ObjectClass()));
        UnaryPredicate<? super Method> predicate = new MethodNameEquals(method).
                and(new MethodParametersEqual(false, parameterTypes));
        return (T) invoke(obj, predicate, args);
    }

    public static void setProperty(Object obj, String name, Object value) throws ReflectionException {
        invoke(obj, strings[2] + name, value);
    }

    public static <T> T getProperty(Object obj, String name, Object value) throws ReflectionException {
        UnaryPredicate<? super Method> predicate = new MethodNameEquals(strings[0] + name).
                or(new MethodNameEquals(strings[1] + name));
        return (T) invoke(obj, predicate, value);
    }

    public MethodInvoker(UnaryPredicate<? super Method> predicate, Object... args) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.args = args;
    }

    public T evaluate(Object obj) {
        try {
            return invoke(obj, predicate, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toString() {
        return strings[3] + predicate + strings[4] + Arrays.asList(args) + '}';
    }

    private static final String[] strings = {
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars(""))};

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x14; break;
                case 1: key = 0x1c; break;
                case 2: key = 0x64; break;
                case 3: key = 0xc; break;
                default: key = 0x4a;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
