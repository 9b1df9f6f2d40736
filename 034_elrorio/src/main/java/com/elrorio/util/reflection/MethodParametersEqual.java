package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;

public class MethodParametersEqual extends UnaryPredicate<Method> {

    private final Class[] parameterTypes;

    public MethodParametersEqual(Class... parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    @Override
    public boolean evaluate(Method method) {
        return Arrays.equals(method.getParameterTypes(), parameterTypes);
    }

    @Override
    public String toString() {
        return prefix + Arrays.asList(parameterTypes) + '}';
    }

    private static final String prefix = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
