package com.elrorio.util;

import com.elrorio.util.reflect.ReflectionException;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MethodInvoker<T> extends Evaluator<Object, T> {

    private static final String[] labels;

    private final Predicate<? super Method> filter;

    private final Object[] args;

    public static <T> T invoke(Object instance, Predicate<? super Method> predicate, Object... arguments) throws ReflectionException {
        try {
            Class type = instance instanceof Class ? (Class) instance : instance.getClass();
            Method method = MethodLookup.findMethod(type, predicate);
            method.setAccessible(true);
            return (T) method.invoke(instance, arguments);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(Object instance, String name, Class[] reflectionParams, Object... arguments) throws ReflectionException {
        return invoke(instance, new MethodNameMatcher(name).and(new ParameterMatcher(true, reflectionParams)), arguments);
    }

    public static <T> T invoke(Object instance, String name, Object... arguments) throws ReflectionException {
        List reflectionParameters = Filters.toList(ArrayMapper.map(arguments, new ObjectClass()));
        return invoke(instance, new MethodNameMatcher(name).and(new ParameterMatcher(false, reflectionParameters)), arguments);
    }

    public static void setProperty(Object instance, String name, Object arg) throws ReflectionException {
        invoke(instance, labels[0] + name, new Object[]{arg});
    }

    public static <T> T invokeProperty(Object instance, String name, Object arg) throws ReflectionException {
        return invoke(instance, new MethodNameMatcher(labels[3] + name).or(new MethodNameMatcher(labels[2] + name)), arg);
    }

    public static <T> T getProperty(Object instance, String name) throws ReflectionException {
        return invoke(instance, new MethodNameMatcher(labels[5] + name).or(new MethodNameMatcher(labels[6] + name)));
    }

    public MethodInvoker(Predicate<? super Method> filter, Object... args) {
        Preconditions.requireNonNull(filter);
        this.filter = filter;
        this.args = args;
    }

    @Override
    public T evaluate(Object instance) {
        try {
            return invoke(instance, filter, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(filter).append(labels[4]).append(Arrays.asList(args)).append('}').toString();
    }

    static {
        String[] decoded = new String[7];
        int count = decodeParts("", 3, 51, decoded, 0);
        decodeParts("", 3, 118, decoded, count);
        labels = decoded;
    }

    // each part is preceded by a char holding its length, except the first one
    private static int decodeParts(String encoded, int partLength, int key, String[] target, int count) {
        int offset = -1;
        while (true) {
            offset++;
            target[count++] = decodeLabel(encoded.substring(offset, offset + partLength), key);
            offset += partLength;
            if (offset >= encoded.length()) {
                return count;
            }
            partLength = encoded.charAt(offset);
        }
    }

    private static String decodeLabel(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ labelMask(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // per-position mask of the encoded labels
    private static int labelMask(int position) {
        switch (position) {
            case 0:
                return 122;
            case 1:
                return 54;
            case 2:
                return 10;
            case 3:
                return 94;
            case 4:
                return 70;
            case 5:
                return 78;
            default:
                return 123;
        }
    }
}
