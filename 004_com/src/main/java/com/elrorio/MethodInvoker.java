package com.elrorio;

import com.elrorio.inet.Message;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MethodInvoker<T> extends Transformer2<Object, T> {

    private final Predicate<? super Method> matcher;

    public static <T> T invokeMethod(Object object, Predicate<? super Method> matcher, Object... args) throws TransferException {
        try {
            Class<?> cls = object instanceof Class ? (Class<?>) object : object.getClass();
            Method method = MethodFinder.findMethod(cls, matcher);
            method.setAccessible(true);
            return (T) method.invoke(object, args);
        } catch(Exception e) {
            throw new TransferException(e);
        }
    }

    public static <T> T invokeWithTypes(Object object, String methodName, Class[] types, Object... args) throws TransferException {
        Predicate<Method> nameMatches = new MethodNameFilter(methodName);
        Predicate<Method> parametersMatch = new MethodParameterFilter(true, types);
        Predicate<Method> matcher = nameMatches.and(parametersMatch);
        return invokeMethod(object, matcher, args);
    }

    public static <T> T invokeByName(Object object, String methodName, Object... args) throws TransferException {
        List types = ListConverter.toList(ArrayTransformer.transform(args, new ArgumentTypeFunction()));
        Predicate<Method> nameMatches = new MethodNameFilter(methodName);
        Predicate<Method> parametersMatch = new MethodParameterFilter(false, types);
        Predicate<Method> matcher = nameMatches.and(parametersMatch);
        return invokeMethod(object, matcher, args);
    }

    public static void setProperty(Object bean, String name, Object value) throws TransferException {
        String methodName = stringTable[2] + name;
        invokeByName(bean, methodName, new Object[]{value});
    }

    public static <T> T invokeProperty(Object bean, String name, Object value) throws TransferException {
        boolean state = StateFlags.flag;
        Predicate<Method> nameMatches = new MethodNameFilter(stringTable[1] + name);
        Predicate<Method> isPrefixed = new MethodNameFilter(stringTable[0] + name);
        Predicate<Method> matcher = nameMatches.or(isPrefixed);
        Object result = invokeMethod(bean, matcher, value);
        if (state) {
            Message.enabled = !Message.enabled;
        }
        return (T) result;
    }

    public static <T> T getProperty(Object bean, String name) throws TransferException {
        boolean state = StateFlags.flag;
        Predicate<Method> nameMatches = new MethodNameFilter(stringTable[1] + name);
        Predicate<Method> isPrefixed = new MethodNameFilter(stringTable[0] + name);
        Predicate<Method> matcher = nameMatches.or(isPrefixed);
        Object result = invokeMethod(bean, matcher);
        if (Message.enabled) {
            StateFlags.flag = !state;
        }
        return (T) result;
    }

    public MethodInvoker(Predicate<? super Method> matcher, Object... args) {
        Preconditions.checkNotNull(matcher);
        this.matcher = matcher;
        this.args = args;
    }

    @Override
    public T apply(Object target) {
        try {
            return invokeMethod(target, matcher, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return stringTable[3] + matcher + stringTable[4] + Arrays.asList(args) + '}';
    }

    private final Object[] args;
    private static final String[] stringTable = {
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))};

    private static char[] xorChars(String s) {
        char[] cArr = s.toCharArray();
        if(cArr.length < 2) {
            cArr[0] ^= 9;
        }
        return cArr;
    }

    private static String xorString(char[] cArr) {
        char[] caArr = cArr;
        for(int i = 0, j = caArr.length ; i < j; i++) {
            char c = caArr[i];
            char mask = (char)9;
            switch(i % 5) {
                case 0 : mask = (char)55; break;
                case 1 : mask = (char)55; break;
                case 2 : mask = (char)119; break;
                case 3 : mask = (char)116; break;
            }
            caArr[i] = (char)(c ^ mask);
        }
        return new String(caArr).intern();
    }
}
