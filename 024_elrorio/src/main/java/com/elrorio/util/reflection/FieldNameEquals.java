package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class FieldNameEquals extends UnaryPredicate<Field> {
    private final Pattern regex;

    public FieldNameEquals(String name) {
        regex = Pattern.compile(name);
    }

    @Override
    public boolean evaluate(Field field) {
        return regex.matcher(field.getName()).matches();
    }

    @Override
    public String toString() {
        return prefix + regex + '}';
    }

    private static final String prefix = decodeString(decodeChars(""));

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
