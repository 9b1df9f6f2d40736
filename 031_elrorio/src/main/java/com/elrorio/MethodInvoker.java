package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MethodInvoker<T> extends Transform<Object, T> {

    public static <T> T invokeMethod(Object o, Predicate<? super Method> method, Object... args) throws ClientFactory {
        try {
            Class<? extends Object> oc = o instanceof Class ? (Class<?>) o : o.getClass();
            Method m = MethodLookup.findMethod(oc, method);
            m.setAccessible(true);
            return (T) m.invoke(o, args);
        } catch (Exception e) {
            throw new ClientFactory(e);
        }
    }

    public static <T> T invokeMethodTyped(Object o, String method, Class[] classes, Object... args) throws ClientFactory {
        return invokeMethod(o, new MethodNamePredicate(method).and(new Predicate[]{new ParameterTypesPredicate(true, classes)}), args);
    }

    public static <T> T invokeMethodByName(Object o, String method, Object... args) throws ClientFactory {
        List types = ListUtil.toList(ArrayTransforms.map(args, new ClassMapper()));
        return invokeMethod(o, new MethodNamePredicate(method).and(new Predicate[]{new ParameterTypesPredicate(false, types)}), args);
    }

    public static void setProperty(Object o, String property, Object value) throws ClientFactory {
        invokeMethodByName(o, decodeString(toXorChars("")) + property, new Object[]{value});
    }

    public static <T> T invokeWithArgument(Object o, String property, Object args) throws ClientFactory {
        int x = ClientFactory.counter;
        T result = (T) invokeMethod(o, new MethodNamePredicate(decodeString(toXorChars("")) + property).or(new MethodNamePredicate(decodeString(toXorChars("")) + property)), args);
        if (x != 0) {
            Message.flag = !Message.flag;
        }
        return result;
    }

    public static <T> T getProperty(Object o, String property) throws ClientFactory {
        int x = ClientFactory.counter;
        T result =  (T) invokeMethod(o, new MethodNamePredicate(decodeString(toXorChars("")) + property).or(new MethodNamePredicate(decodeString(toXorChars("")) + property)));
        if (Message.flag) {
            x++;
            ClientFactory.counter = x;
        }
        return result;
    }

    private final Predicate<? super Method> methodMatcher;

    private final Object[] arguments;

    public MethodInvoker(Predicate<? super Method> methodMatcher, Object... arguments) {
        com.elrorio.Preconditions.checkNotNull(methodMatcher);
        this.methodMatcher = methodMatcher;
        this.arguments = arguments;
    }

    @Override
    public T invoke(Object target) {
        try {
            T result = invokeMethod(target, methodMatcher, arguments);
            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return decodeString(toXorChars("")) + methodMatcher + decodeString(toXorChars("")) + Arrays.asList(arguments) + '}';
    }

    // Helpers that decode the XOR-obfuscated string constants
    private static char[] toXorChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 117;
        }
        return chars;
    }

    private static String decodeString(final char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++ i) {
            xorChars[i] ^= (i % 5) == 0 ? 60 : (i % 5) == 1 ? 118 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 19 : 117;
        }
        return new String(xorChars).intern();
    }
}
