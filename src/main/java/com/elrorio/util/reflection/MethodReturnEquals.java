package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class MethodReturnEquals extends UnaryPredicate<Method> {

    private final Class returnType;
    private static final String encodedString;

    public MethodReturnEquals(Class returnType) {
        this.returnType = returnType;
    }

    @Override
    public boolean evaluate(Method object) {
        return object.getReturnType().equals(returnType);
    }

    @Override
    public String toString() {
        return encodedString + returnType + '}';
    }

    static {
        encodedString = decodeString(decodeChars(""));
    }


    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, maxIndex = chars.length; i < maxIndex; ++i) {
            char currentChar = chars[i];

            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 43;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 43;
        }
        return chars;
    }

}
