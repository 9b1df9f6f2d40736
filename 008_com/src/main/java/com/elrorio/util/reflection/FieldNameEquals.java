package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * {@link UnaryPredicate} based filter that checks if a specified {@link Field}'s name match
 * the instance regular expression {@link Pattern}, obtained from the target name string.
 */
public class FieldNameEquals extends UnaryPredicate<Field> {

    public FieldNameEquals(String name) {
        regex = Pattern.compile(name);
    }

    @Override
    public boolean evaluate(Field field) {
        return regex.matcher(field.getName()).matches();
    }

    @Override
    public String toString() {
        return message + regex + '}';
    }

    private final Pattern regex;

    private static final String message = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // Restores a stored string by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c = (int) chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x57;
                    break;
                case 1:
                    c ^= 0x1b;
                    break;
                case 2:
                    c ^= 0x2e;
                    break;
                case 3:
                    c ^= 0x32;
                    break;
                case 4:
                    c ^= 0x62;
                    break;
            }
            chars[i] = (char) c;
        }
        return (new String(chars)).intern();
    }
}
