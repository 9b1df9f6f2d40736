package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

/**
 * Test if a method's parameter types match the given parameter types.
 */
public class MethodParametersEqual extends UnaryPredicate<Method> {

    private final boolean explicit;
    private final Class[] parameterTypes;

    public MethodParametersEqual(boolean explicit, Class ... parameterTypes) {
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
        return messages[0] + explicit + messages[1] + Arrays.asList(parameterTypes) + '}';
    }

    private static final String[] messages = new String[] {
        decrypt(stringToChars("")),
        decrypt(stringToChars(""))
    };

    private static char[] stringToChars(String str)
    {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4D;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0, l = chars.length; l > i; i ++) {
            chars[i] ^= (0 == i % 5) ? 0x12 : ((1 == i % 5) ? 0x3C : ((2 == i % 5) ? 0x58 : ((3 == i % 5) ? 0x5D : 0x4D)));
        }
        return (new String(chars)).intern();
    }
}
