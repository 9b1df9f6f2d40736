package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public class MethodParametersEqual extends UnaryPredicate<Method> {

    private final boolean explicit;
    private final Class[] parameterTypes;
    private final static String[] parameterLabels = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public MethodParametersEqual(boolean explicit, Class... parameterTypes) {
        this.explicit = explicit;
        this.parameterTypes = parameterTypes;
    }

    public MethodParametersEqual(boolean explicit, Collection<Class> parameterTypes) {
        this(explicit, parameterTypes.toArray(new Class[parameterTypes.size()]));
    }

    @Override
    public boolean evaluate(Method value) {
        return ReflectionTools.match(value.getParameterTypes(), parameterTypes, explicit);
    }

    @Override
    public String toString() {
        return parameterLabels[1] + explicit + parameterLabels[0] + Arrays.asList(parameterTypes) + '}';
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 18);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        int length;
        for (length = (chars).length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 'r' : ((i % 5) == 1 ? 'G' : ((i % 5) == 2 ? 'x' : ((i % 5) == 3 ? '8' : 18)))));
        }
        return new String(chars).intern();
    }
}
