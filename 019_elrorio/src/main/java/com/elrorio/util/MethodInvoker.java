package com.elrorio.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MethodInvoker<T> extends Transformer<Object, T> {

    private static final String[] invokerStrings;

    public static <T> T invokeMethod(Object target, Criterion<? super Method> predicate, Object... args) throws InvocationException {
        try {
            Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
            Method method = MethodMatcher.findMethod(cls, predicate);
            method.setAccessible(true);
            return (T) method.invoke(target, args);
        } catch (Exception e) {
            throw new InvocationException(e);
        }
    }

    public static <T> T invokeWithTypes(Object target, String methodName, Class[] types, Object... args) throws InvocationException {
        return invokeMethod(target, new NameMatcher(methodName).withCriteria(new ParameterMatcher(true, types)), args);
    }

    public static <T> T invokeByName(Object target, String methodName, Object... args) throws InvocationException {
        List<Class> classes = CollectionUtil.listOf(TransformUtil.map(args, new ObjectToClass()));
        return invokeMethod(target, new NameMatcher(methodName).withCriteria(new ParameterMatcher(false, classes)), args);
    }

    public static void setProperty(Object target, String property, Object value) throws InvocationException {
        invokeByName(target, invokerStrings[3] + property, value);
    }

    public static <T> T invokeProperty(Object target, String property, Object value) throws InvocationException {
        return invokeMethod(target, new NameMatcher(invokerStrings[1] + property).orElse(new NameMatcher(invokerStrings[6] + property)), value);
    }

    public static <T> T getProperty(Object target, String property) throws InvocationException {
        return invokeMethod(target, new NameMatcher(invokerStrings[5] + property).orElse(new NameMatcher(invokerStrings[0] + property)));
    }
    
    private final Criterion<? super Method> predicate;
    private final Object[] args;
    
    public MethodInvoker(Criterion<? super Method> predicate, Object... args) {
        Preconditions.checkNotNull(predicate);
        this.predicate = predicate;
        this.args = args;
    }
    
    @Override
    public T evaluate(Object input) {
        try {
            return invokeMethod(input, predicate, args);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(invokerStrings[2]).append(predicate).append(invokerStrings[4]).append(Arrays.asList(args));
        return builder.append('}').toString();
    }

    // Decodes the two packed string tables used by this class.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0002';
        int position = -1;
        int key = 72;
        boolean secondTable = false;
        while (true) {
            ++position;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int slot = index % 7;
                char mask = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? (slot != 4 ? (slot != 5 ? '\u0068' : '6') : 'I') : 'h') : '\u001f') : '\'') : '\u001e';
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0003';
            position = -1;
            key = 55;
        }
        invokerStrings = decoded;
    }
}
