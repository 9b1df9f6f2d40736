package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodReturnEquals extends UnaryPredicate<Method> {

    private final Class returnType;

    public MethodReturnEquals(Class returnType) {
        this.returnType = returnType;
    }

    public boolean evaluate(Method method) {
        return method.getReturnType().equals(returnType);
    }

    public String toString() {
        return label + returnType + '}';
    }

    private static final String label = decodeKeyed(toKeyChars(""));

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x71; break;
                case 1: key = 0x17; break;
                case 2: key = 0x6e; break;
                case 3: key = 0x21; break;
                default: key = 0x44;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
