package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodParameterCountEqual extends UnaryPredicate<Method> {

    private final int count;

    public MethodParameterCountEqual(int count) {
        Assert.greaterOrEqual(count, 0L, messages[0]);
        this.count = count;
    }

    @Override
    public boolean evaluate(Method method) {
        return method.getParameterTypes().length == count;
    }

    @Override
    public String toString() {
        return messages[1] + count + '}';
    }

    private static final String[] messages = {decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
