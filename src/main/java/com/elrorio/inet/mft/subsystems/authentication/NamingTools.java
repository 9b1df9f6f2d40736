/*
 * Static helpers for JNDI directory work. escapeDn and escapeFilter rewrite text before it goes
 * into a distinguished name or a search filter, replacing each special character with an entry
 * from the strings table. closeContext and closeEnumeration release naming resources without
 * throwing. Apart from the public interruptFlag and the string table, the class keeps no state,
 * and it cannot be instantiated.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public final class NamingTools {

    /**
     * Public and mutable; each escape method reads it once when the call starts.
     */
    public static boolean interruptFlag = false;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    /**
     * A leading space or '#' gets a backslash in front. For a name longer than one character, a
     * trailing space gets a backslash inserted before the last output character: for "a " the
     * buffer "a " becomes "a\ " by inserting at index 1. A single space therefore gets only the
     * leading backslash. An empty name returns an empty string, and a null name throws
     * NullPointerException at name.length().
     */
    public static String escapeDn(String name) {
        boolean _break = interruptFlag;
        StringBuffer sb = new StringBuffer();
        if (name.length() > 0 && (name.charAt(0) == ' ' || name.charAt(0) == '#'))
            sb.append('\\');
        for (int i = 0; i < name.length(); ) {
            char c = name.charAt(i);
            // with the flag set, a matching case also runs the cases below it
            switch (c) {
                case '\\':
                    sb.append(strings[10]);
                    if (!_break) break;
                case ',':
                    sb.append(strings[6]);
                    if (!_break) break;
                case '+':
                    sb.append(strings[11]);
                    if (!_break) break;
                case '"':
                    sb.append(strings[5]);
                    if (!_break) break;
                case '<':
                    sb.append(strings[8]);
                    if (!_break) break;
                case '>':
                    sb.append(strings[9]);
                    if (!_break) break;
                case ';':
                    sb.append(strings[7]);
                    if (!_break) break;
                default:
                    sb.append(c);
            }
            i++;
            // With the flag set, the loop stops after the first character, so the rest of the name
            // is not copied.
            if (_break)
                break;
        }

        if (name.length() > 1 && name.charAt(name.length() - 1) == ' ')
            sb.insert(sb.length() - 1, '\\');
        return sb.toString();
    }

    /**
     * Backslash, '*', '(', ')' and the NUL character are replaced by table entries, and every
     * other character is copied unchanged. Unlike escapeDn, leading and trailing characters get no
     * special handling.
     */
    public static String escapeFilter(String name) {
        boolean _break = interruptFlag;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); ) {
            char c = name.charAt(i);
            // with the flag set, a matching case also runs the cases below it
            switch (c) {
                case '\\':
                    sb.append(strings[4]);
                    if (!_break) break;
                case '*':
                    sb.append(strings[3]);
                    if (!_break) break;
                case '(':
                    sb.append(strings[2]);
                    if (!_break) break;
                case ')':
                    sb.append(strings[0]);
                    if (!_break) break;
                // Matches the character with value zero.
                case 0: // '\0'
                    sb.append(strings[1]);
                    if (!_break) break;
                default:
                    sb.append(c);
            }
            i++;
            if (_break)
                break;
        }

        return sb.toString();
    }

    /**
     * A null context is ignored, and any Throwable from close is discarded, so a call from a
     * finally block never replaces an exception already being thrown.
     */
    public static void closeContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            ctx.close();
        } catch (Throwable _t) {
        }
    }

    /**
     * Same contract as closeContext: null is ignored and any Throwable from close is discarded.
     */
    public static void closeEnumeration(NamingEnumeration ne) {
        if (ne == null) {
            return;
        }
        try {
            ne.close();
        } catch (Throwable _t) {
        }
    }

    /**
     * Private constructor, so the class only offers static methods.
     */
    private NamingTools() {
    }

    /**
     * A string shorter than two characters has its first character XORed before decode runs.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 'l');
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed values chosen by index modulo 5 and
     * interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i = (i) + 1) {
            char[] array = buffer;
            int index = i;
            char c = array[index];
            array[index] = (char) (c ^ (char) (int) ((i % 5 == 0) ? 2 : (i % 5 == 1) ? 102 : (i % 5 == 2) ? 98 : (i % 5 == 3) ? 57 : 'l'));
        }
        return new String(buffer).intern();
    }
}
