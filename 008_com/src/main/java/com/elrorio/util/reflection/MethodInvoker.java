package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Function that invokes a matching method in target object (if exists).
 */
public class MethodInvoker<T> extends UnaryFunction<Object, T> {

    public static <T> T invoke(Object bean, UnaryPredicate<? super Method> predicate, Object... args) throws ReflectionException {
        try {
            Class cls = bean instanceof Class ? (Class) bean : bean.getClass();
            Method method = MethodFinder.find(cls, predicate);
            method.setAccessible(true);
            return (T) method.invoke(bean, args);
        }
        catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(Object bean, String name, Class[] parameterTypes, Object... args) throws ReflectionException {
        return invoke(bean, new MethodNameEquals(name).and(new MethodParametersEqual(true, parameterTypes)), args);
    }

    public static <T> T invoke(Object bean, String name, Object... args) throws ReflectionException {
        List types = Algorithms.copy(TransformIterator.iterator(args, new ObjectClass()));
        return invoke(bean, new MethodNameEquals(name).and(new MethodParametersEqual(false, types)), args);
    }

    public static void setProperty(Object bean, String name, Object value) throws ReflectionException {
        invoke(bean, texts[4] + name, value);
    }

    public static <T> T getProperty(Object bean, String name, Object value) throws ReflectionException {
        return MethodInvoker.<T>invoke(bean, new MethodNameEquals(texts[1] + name).or(new MethodNameEquals(texts[0] + name)), value);
    }

    /**
     * @param predicate predicate retrieve the invocation method
     * @param args method invocation arguments
     */
    public MethodInvoker(UnaryPredicate<? super Method> predicate, Object... args) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.args = args;
    }

    @Override
    public T evaluate(Object bean) {
        try {
            return invoke(bean, predicate, args);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return texts[3] + predicate +
            texts[2] + Arrays.asList(args) + '}';
    }

    private final UnaryPredicate<? super Method> predicate;
    private final Object[] args;

    private static final String[] texts = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x6d;
                    break;
                case 1:
                    c ^= 0x41;
                    break;
                case 2:
                    c ^= 0x70;
                    break;
                case 3:
                    c ^= 0x5f;
                    break;
                case 4:
                    c ^= 0x51;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
