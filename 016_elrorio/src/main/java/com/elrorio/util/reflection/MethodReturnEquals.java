package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

/**
 * Test if a method's return type equals the given return type.
 */
public class MethodReturnEquals extends UnaryPredicate<Method> {

    private final Class returnType;

    public MethodReturnEquals(Class returnType) {
        this.returnType = returnType;
    }

    public boolean evaluate(Method method) {
        return method.getReturnType().equals(returnType);
    }

    public String toString() {
        return prefix + returnType + '}';
    }

    private static final String prefix = decrypt(stringToChars(""));

    private static char[] stringToChars(String str)
    {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6E;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0, l = chars.length; l > i; i ++) {
            chars[i] ^= (0 == i % 5) ? 0x36 : ((1 == i % 5) ? 0x38 : ((2 == i % 5) ? 0x37 : ((3 == i % 5) ? 0x18 : 0x6E)));
        }
        return (new String(chars)).intern();
    }
}
