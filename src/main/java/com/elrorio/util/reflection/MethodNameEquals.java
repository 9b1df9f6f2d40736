package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MethodNameEquals extends UnaryPredicate<Method> {

    private final Pattern regex;
    private static final String encodedString;

    public MethodNameEquals(String regexString) {
        this.regex = Pattern.compile(regexString);
    }

    @Override
    public boolean evaluate(Method object) {
        Matcher matcher = regex.matcher(object.getName());
        return matcher.matches();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(encodedString).append(regex).append('\'').append('}').toString();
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
                    key = 49;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 19;
            }

            chars[i] = (char) (currentChar ^ key);
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 19;
        }
        return chars;
    }

}
