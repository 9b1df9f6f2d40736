package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodParameterCountEqual extends UnaryPredicate<Method> {

    private final int count;

    public MethodParameterCountEqual(int count) {
        Assert.greaterOrEqual(count, 0L, strings[0]);
        this.count = count;
    }

    public boolean evaluate(Method method) {
        return method.getParameterTypes().length == count;
    }

    public String toString() {
        return strings[1] + count + '}';
    }

    private static final String[] strings = {
            decodeKeyed(toKeyChars("")),
            decodeKeyed(toKeyChars(""))};

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x6b; break;
                case 1: key = 0x37; break;
                case 2: key = 0x21; break;
                case 3: key = 0x03; break;
                default: key = 0x20;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
