package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * {@link UnaryPredicate} based filter that checks if a specified
 * method's name match the instance regular expression {@link Pattern}, obtained
 * from the target method name string representation.
 */
public class MethodNameEquals
    extends UnaryPredicate<Method> {

    public MethodNameEquals(String name) {
        regex = Pattern.compile(name);
    }

    @Override
    public boolean evaluate(Method method) {
        return regex.matcher(method.getName()).matches();
    }

    @Override
    public String toString() {
        return message + regex + '\'' + '}';
    }

    private final Pattern regex;

    private static final String message = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x47;
                    break;
                case 1:
                    c ^= 0x5c;
                    break;
                case 2:
                    c ^= 0x10;
                    break;
                case 3:
                    c ^= 0x6b;
                    break;
                case 4:
                    c ^= 0x55;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
