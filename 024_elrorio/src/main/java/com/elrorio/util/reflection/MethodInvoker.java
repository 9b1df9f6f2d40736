package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MethodInvoker<T> extends UnaryFunction<Object, T> {

    private final UnaryPredicate<? super Method> predicate;
    private final Object[] args;
    private static final String[] encodedStrings;

    public static <T> T invoke(Object object, UnaryPredicate<? super Method> predicate, Object... arguments) throws ReflectionException {
        try {
            Class<?> objectClass = (object instanceof Class) ? (Class<?>) object : object.getClass();
            Method method = MethodFinder.find(objectClass, predicate);
            method.setAccessible(true);
            return (T) method.invoke(object, arguments);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(Object obj, String methodName, Class[] paramTypes, Object... arguments) throws ReflectionException {
        return invoke(obj, new MethodNameEquals(methodName).and(new MethodParametersEqual(true, paramTypes)), arguments);
    }

    public static <T> T invoke(Object obj, String methodName, Object... arguments) throws ReflectionException {
        List<Class> paramTypes = Algorithms.copy(TransformIterator.iterator(arguments, new ObjectClass()));
        return invoke(obj, new MethodNameEquals(methodName).and(new MethodParametersEqual(false, paramTypes)), arguments);
    }

    public static void setProperty(Object object, String propertyName, Object propertyValue) throws ReflectionException {
        invoke(object, encodedStrings[0] + propertyName, propertyValue);
    }

    public static <T> T getProperty(Object object, String propertyName, Object propertyValue) throws ReflectionException {
        int i = PropertyDescriptor.counter;
        T t = invoke(
                object,
                new MethodNameEquals(encodedStrings[2] + propertyName).
                        or(new MethodNameEquals(encodedStrings[1] + propertyName)),
                propertyValue);

        if (AbstractEvent.flag) {
            PropertyDescriptor.counter = ++i;
        }

        return t;
    }

    public MethodInvoker(UnaryPredicate<? super Method> predicate, Object... args) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.args = args;
    }

    @Override
    public T evaluate(Object object) {
        try {
            return invoke(object, predicate, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[4] + predicate + encodedStrings[3] + Arrays.asList(args) + '}';
    }

    static {
        encodedStrings = new String[]{
            decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }


    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];

            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 105;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 105;
        }
        return chars;
    }

}
