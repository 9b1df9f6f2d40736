package com.elrorio.inet.mft.subsystems.authentication.ldap;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public final class LDAPTools {

    private  static final String[] texts;

    /**
     * Escapes the special characters of a distinguished name value,
     * including a leading space or '#' and a trailing space.
     *
     * @return escaped value
     */
    public static String escapeDN(String value) {
        StringBuffer result = new StringBuffer();

        // Escape a leading space or '#'
        if (value.length() > 0 && (value.charAt(0)==' ' || value.charAt(0)=='#')) {
            result.append('\\');
        }

        for (int i=0; i<value.length(); i++) {
            char c = value.charAt(i);

            switch (c) {

                // Escape double quotes
                case '"':
                    result.append(texts[10]); break;

                case '+':
                    result.append(texts[5]); break;

                case ',':
                    result.append(texts[7]); break;

                case ';':
                    result.append(texts[9]); break;

                case '<':
                    result.append(texts[11]); break;

                case '>':
                    result.append(texts[6]); break;

                case '\\':
                    result.append(texts[8]); break;

                // Nothing to escape
                default:
                    result.append(c);
            }
        }

        // Escape a trailing space
        if (value.length() > 1 && value.charAt(value.length()-1)==' ') {
            result.insert(result.length()-1, '\\');
        }


        return result.toString();
    }

    /** Escapes the search filter metacharacters '\', '*', '(', ')' and NUL. */
    public static String escapeFilter(String stringToEscape) {
        StringBuffer sb = new StringBuffer();

        for (int i=0; i<stringToEscape.length(); i++) {
            char c = stringToEscape.charAt(i);

            switch (c) {
                case '\\':
                    sb.append(texts[1]); break;
                case '*':
                    sb.append(texts[4]); break;
                case '(':
                    sb.append(texts[0]); break;
                case ')':
                    sb.append(texts[3]); break;
                case '\0':
                    sb.append(texts[2]); break;
                default:
                    sb.append(c);
            }
        }

        return sb.toString();
    }

    public static void close(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.close();
        } catch (Throwable ignore) {
        }
    }
    
    public static void close(NamingEnumeration enumeration) {
        if (enumeration == null) {
            return;
        }

        try {
            enumeration.close();
        } catch (Throwable ignore) {
        }
    }

    private LDAPTools() {
    }

    static {
        String[] ss;

        ss = new String[]{decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))};


        texts = ss;
    }

    public static int guardFlag;

    private static  char[] toKeyChars(
                String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x73;
        return chars;
    }

    private static  String decodeString(
                char[] cips) {
        char[] chars = cips; int len = len = chars.length; int d = 0;
        while (len > d) {
            char ch = chars[d];
            int k;
            switch (d++ % 5) {
            case 0:
                k = 13;
                break;
            case 1:
                k = 104;
                break;
            case 2:
                k = 37;
                break;
            case 3:
                k = 1;
                break;
            default:
                k = 115;
            }

            chars[d - 1] = (char)(ch ^ k);
        }

        return new String(chars).intern();
    }
}
