package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MethodNameEquals extends UnaryPredicate<Method> {

    private final Pattern regex;

    public MethodNameEquals(String regex) {
        this.regex = Pattern.compile(regex);
    }

    @Override
    public boolean evaluate(Method method) {
        return regex.matcher(method.getName()).matches();
    }

    @Override
    public String toString() {
        return prefix + regex + '\'' + '}';
    }

    private static final String prefix = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
