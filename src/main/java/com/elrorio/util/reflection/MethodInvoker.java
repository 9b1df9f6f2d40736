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
    private static final String[] parts = {decrypt(toCharKey("")), decrypt(toCharKey("")), decrypt(toCharKey("")),
            decrypt(toCharKey("")), decrypt(toCharKey(""))};

    public static <T> T invoke(Object target, UnaryPredicate<? super Method> predicate, Object... args) throws ReflectionException {
        try {
            Method method = MethodFinder.find(target instanceof Class ? (Class) target : target.getClass(), predicate);
            method.setAccessible(true);
            return (T) method.invoke(target, args);
        }
        catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(Object target, String methodName, Class[] parameterTypes, Object... args) throws ReflectionException {
        return invoke(target,
            new MethodNameEquals(methodName).and(new MethodParametersEqual(true, parameterTypes)), args);
    }

    public static <T> T invoke(Object target, String methodName, Object... args) throws ReflectionException {
        List<Class> parameterTypes = Algorithms.copy(TransformIterator.iterator(args, new ObjectClass()));
        return invoke(target, new MethodNameEquals(methodName).and(new MethodParametersEqual(false, parameterTypes)), args);
    }

    public static void setProperty(Object target, String name, Object value) throws ReflectionException {
        invoke(target, parts[0] + name, value);
    }

    public static <T> T getProperty(Object target, String name, Object value) throws ReflectionException {
        return invoke(target,
            new MethodNameEquals(parts[1] + name).or(new MethodNameEquals(parts[2] + name)), value);
    }

    public static <T> T getProperty(Object target, String name) throws ReflectionException {
        return invoke(target,
            new MethodNameEquals(parts[1] + name).or(new MethodNameEquals(parts[2] + name)));
    }

    /**
     * Constructs new method invoker instance using specified method predicate and invocation arguments.
     *
     * @param predicate method predicate
     * @param args object invocation arguments
     */
    public MethodInvoker(UnaryPredicate<? super Method> predicate, Object... args) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.args = args;
    }

    /**
     * Invokes method using target object as invocation target.
     *
     * @param target target object
     * @return return value of called method, if any
     */
    @Override
    public T evaluate(Object target) {
        try {
            return invoke(target, predicate, args);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Constructs printable representation using the predicate and arguments.
     *
     * @return constructed representation
     */
    @Override
    public String toString() {
        return
        parts[3]
            + predicate
            + parts[4]
            + Arrays.asList(args)
            + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 4);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 4;
                    break;
                case 3:
                    k = 63;
                    break;
                case 2:
                    k = 101;
                    break;
                case 1:
                    k = 28;
                    break;
                default:
                    k = 35;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
