package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * Determines whether the name of a field matches the regular expression supplied at construction.
 *
 * @see Field#getName()
 */
public class FieldNameEquals extends UnaryPredicate<Field> {
    private final Pattern regex;
    private static final String prefix = decodeString(encodeChars(""));

    /**
     * Creates an <code>FieldNameEquals</code>
     * instance employing the specified expression
     * on its field arguments.
     *
     * @param regex a regex
     * @throws java.util.regex.PatternSyntaxException if <code>regex</code> is not a valid
     *                                                <code>Pattern</code>
     */
    public FieldNameEquals(String regex) {
        this.regex = Pattern.compile(regex);
    }

    @Override
    public boolean evaluate(Field field) {
        return regex.matcher(field.getName()).matches();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(regex).append('}');
        return sb.toString();
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 24);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 71);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 80);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 120);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 117);
            else localChar = (char) (localChar ^ 24);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
