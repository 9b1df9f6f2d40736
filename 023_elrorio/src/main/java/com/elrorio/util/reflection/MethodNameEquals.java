package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MethodNameEquals extends UnaryPredicate<Method> {

    private final Pattern regex;

    public MethodNameEquals(String name) {
        this.regex = Pattern.compile(name);
    }

    public boolean evaluate(Method method) {
        return regex.matcher(method.getName()).matches();
    }

    public String toString() {
        return label + regex + '\'' + '}';
    }

    private static final String label = decodeKeyed(toKeyChars(""));

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key to restore a constant string.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, key = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: key = 0x7a; break;
                case 1: key = 0x19; break;
                case 2: key = 0x49; break;
                case 3: key = 0x70; break;
                default: key = 0x1d;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
