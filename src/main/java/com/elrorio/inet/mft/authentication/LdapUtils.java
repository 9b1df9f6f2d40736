/*
 * Static helpers for LDAP work: escaping text for a distinguished name or a search filter, and
 * closing JNDI contexts and enumerations while discarding errors. Each escape method walks its
 * input one character at a time and replaces special characters with entries from the ESCAPES
 * table. That table is built once, at class initialisation. escapeDn also handles leading and
 * trailing spaces. The private constructor prevents instantiation.
 */
package com.elrorio.inet.mft.authentication;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public final class LdapUtils {

    /**
     * escapeFilter uses indexes 0 to 4 and escapeDn uses indexes 5 to 11. Only the switch
     * statements tie each character to an index.
     */
    private static final String[] ESCAPES = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    private LdapUtils() {
    }

    public static String escapeDn(String dn) {
        StringBuffer buffer = new StringBuffer();

        // A leading space or '#' is preceded by a backslash. An empty dn skips this and yields an
        // empty string. A null dn throws NullPointerException from length().
        if (0 < dn.length() && (' ' == dn.charAt(0) || '#' == dn.charAt(0))) {
            buffer.append('\\');
        }

        // Each DN special character is replaced by its table entry, and every other character is
        // copied unchanged.
        for (int i = 0; i < dn.length(); i++) {
            char current = dn.charAt(i);

            switch (current) {
                case '+':
                    buffer.append(ESCAPES[9]);
                    break;
                case '>':
                    buffer.append(ESCAPES[5]);
                    break;
                case '<':
                    buffer.append(ESCAPES[6]);
                    break;
                case ',':
                    buffer.append(ESCAPES[11]);
                    break;
                case ';':
                    buffer.append(ESCAPES[7]);
                    break;
                case '"':
                    buffer.append(ESCAPES[8]);
                    break;
                case '\\':
                    buffer.append(ESCAPES[10]);
                    break;
                default:
                    buffer.append(current);
                    break;
            }
        }

        // The backslash is inserted before the buffer's last character, which is the copied
        // trailing space. A single-space dn was already escaped by the leading check, hence 1 <
        // length. Example: "ab " becomes "ab\ ".
        if (1 < dn.length() && ' ' == dn.charAt(dn.length() - 1)) {
            buffer.insert(buffer.length() - 1, '\\');
        }

        return buffer.toString();
    }

    public static String escapeFilter(String filter) {
        StringBuffer buffer = new StringBuffer();

        // There is no leading or trailing handling here: '*', NUL, '(', ')' and backslash are each
        // replaced by their table entry, and all other characters pass through.
        for (int i = 0; i < filter.length(); i++) {
            char current = filter.charAt(i);

            switch (current) {
                case '*':
                    buffer.append(ESCAPES[0]);
                    break;
                case '\0':
                    buffer.append(ESCAPES[1]);
                    break;
                case '(':
                    buffer.append(ESCAPES[4]);
                    break;
                case '\\':
                    buffer.append(ESCAPES[3]);
                    break;
                case ')':
                    buffer.append(ESCAPES[2]);
                    break;
                default:
                    buffer.append(current);
                    break;
            }
        }

        return buffer.toString();
    }

    public static void closeContext(Context context) {
        // Null is accepted and ignored, so callers can invoke this from a finally block without
        // checking first.
        if (null == context) {
            return;
        }

        try {
            // Any Throwable from close is discarded, so cleanup never replaces an exception
            // already in flight.
            context.close();
        } catch (Throwable ignored) {
        }
    }

    public static void closeEnumeration(NamingEnumeration enumeration) {
        if (null == enumeration) {
            return;
        }

        try {
            // Behaves like closeContext: null is a no-op and close failures are swallowed.
            enumeration.close();
        } catch (Throwable ignored) {
        }
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // The masks repeat every five positions, and each character is XORed in place before the
        // String is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
