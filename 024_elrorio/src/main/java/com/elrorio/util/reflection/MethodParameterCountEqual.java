package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodParameterCountEqual extends UnaryPredicate<Method> {

    private final int count;
    private static final String[] encodedStrings;

    public MethodParameterCountEqual(int count) {
        Assert.greaterOrEqual(count, 0L, encodedStrings[1]);
        this.count = count;
    }

    @Override
    public boolean evaluate(Method method) {
        return method.getParameterTypes().length == count;
    }

    @Override
    public String toString() {
        return encodedStrings[0] + count + '}';
    }

    static {
        encodedStrings = new String[]{
            decodeString(decodeChars("")),decodeString(decodeChars(""))
        };
    }


    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];

            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 3;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

}
