package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodReturnEquals extends UnaryPredicate<Method> {

    private final Class returnType;

    public MethodReturnEquals(Class returnType) {
        this.returnType = returnType;
    }

    @Override
    public boolean evaluate(Method method) {
        return method.getReturnType().equals(returnType);
    }

    @Override
    public String toString() {
        return prefix + returnType + '}';
    }

    private static final String prefix = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
