package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodReturnEquals extends UnaryPredicate<Method> {

    private final Class returnType;
    private final static String returnPrefix = xorDecode(toXorChars(""));

    public MethodReturnEquals(Class returnType) {
        this.returnType = returnType;
    }

    @Override
    public boolean evaluate(Method value) {
        return value.getReturnType().equals(returnType);
    }

    @Override
    public String toString() {
        return returnPrefix + returnType + '}';
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 53);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        int length;
        for (length = (chars).length; length > i; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 28 : ((i % 5) == 1 ? 56 : ((i % 5) == 2 ? 88 : ((i % 5) == 3 ? 70 : 53)))));
        }
        return new String(chars).intern();
    }
}
