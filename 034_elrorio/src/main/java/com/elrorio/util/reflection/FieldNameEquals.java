/*
 * Accepts a Field when its whole name matches a regular expression compiled once in the
 * constructor; FieldGetter and FieldSetter use it for lookups by name.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class FieldNameEquals extends UnaryPredicate<Field> {

    private final Pattern regex;

    public FieldNameEquals(String regex) {
        // An invalid pattern throws PatternSyntaxException here; names containing metacharacters
        // such as "$" must be escaped, for example with Pattern.quote, to match literally.
        this.regex = Pattern.compile(regex);
    }

    public boolean evaluate(Field field) {
        // matches() needs the entire name to match, so the pattern "id" accepts a field named "id"
        // but not "userId".
        return regex.matcher(field.getName()).matches();
    }
    
    private static final String prefix = decodeText(toChars(""));

    public String toString() {
        return new StringBuilder().append(prefix).append(regex).append('}').toString();
    }

     private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= '-';
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? '@' : (i % 5 == 1 ? 'S' : (i % 5 == 2 ? 'n' : (i % 5 == 3 ? '!' : '-'))));

        return new String(source).intern();
    }
}
