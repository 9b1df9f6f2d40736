package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public class MethodParametersEqual extends UnaryPredicate<Method> {

    private final boolean explicit;
    private final Class[] parameterTypes;

    public MethodParametersEqual(boolean explicit, Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }

    public MethodParametersEqual(boolean explicit, Collection<Class> parameterTypes) {
        this(explicit, parameterTypes.toArray(new Class[parameterTypes.size()]));
    }

    public boolean evaluate(Method method) {
        return ReflectionTools.match(method.getParameterTypes(), parameterTypes, explicit);
    }

    public String toString() {
        return strings[1] + explicit + strings[0] + Arrays.asList(parameterTypes) + '}';
    }

    private static final String[] strings = {
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars(""))};

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x57; break;
                case 1: key = 0x75; break;
                case 2: key = 0x0f; break;
                case 3: key = 0x1a; break;
                default: key = 0x2f;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
