package com.elrorio.inet.mft.subsystems.authentication.ldap;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public final class LDAPTools {

    private LDAPTools() {
        // no op
    }

    private static String decode(char[] chars) {
        for (int i=0, length=chars.length; i<length; i++) {
            chars[i] ^= (i % 5 == 0 ? '-' : i % 5 == 1 ? 17 : i % 5 == 2 ? 'h' : i % 5 == 3 ? 'k' : '%');
        }
        return new String(chars).intern();
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '%';
        }
        return chars;
    }

    public static String escapeDN(String name) {
        StringBuffer buf = new StringBuffer();
        if ((name.length() > 0) && ((name.charAt(0) == ' ') || (name.charAt(0) == '#'))) {
            buf.append('\\');
        }
        for (int i=0; i<name.length(); i++) {
            char currChar = name.charAt(i);
            switch (currChar) {
                case '\\':
                    buf.append(strings[3]);
                    break;
                case ',':
                    buf.append(strings[0]);
                    break;
                case '+':
                    buf.append(strings[2]);
                    break;
                case '"':
                    buf.append(strings[6]);
                    break;
                case '<':
                    buf.append(strings[4]);
                    break;
                case '>':
                    buf.append(strings[5]);
                    break;
                case ';':
                    buf.append(strings[1]);
                    break;
                default:
                    buf.append(currChar);
            }
        }
        if (name.length() > 1 && name.charAt(name.length()-1) == ' ') {
            buf.insert(buf.length()-1, '\\');
        }
        return buf.toString();
    }

    public static String escapeFilter(String name) {
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<name.length(); i++) {
            char currChar = name.charAt(i);
            switch (currChar) {
                case '(':
                    buf.append(strings[8]);
                    break;
                case ')':
                    buf.append(strings[7]);
                    break;
                case '*':
                    buf.append(strings[9]);
                    break;
                case '\\':
                    buf.append(strings[11]);
                    break;
                case 0:
                    buf.append(strings[10]);
                    break;
                default:
                    buf.append(currChar);
            }
        }
        return buf.toString();
    }

    public static void close(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.close();
        } catch (Throwable t) {
            // no op
        }
    }

    public static void close(NamingEnumeration enumeration) {
        if (enumeration == null) {
            return;
        }
        try {
            enumeration.close();
        } catch (Throwable t) {
            // no op
        }
    }

    private static final String[] strings = new String[12];
    public static int breakFlag;

    static {
        strings[0] = decode(xorChars(""));
        strings[1] = decode(xorChars(""));
        strings[2] = decode(xorChars(""));
        strings[3] = decode(xorChars(""));
        strings[4] = decode(xorChars(""));
        strings[5] = decode(xorChars(""));
        strings[6] = decode(xorChars(""));
        strings[7] = decode(xorChars(""));
        strings[8] = decode(xorChars(""));
        strings[9] = decode(xorChars(""));
        strings[10] = decode(xorChars(""));
        strings[11] = decode(xorChars(""));
    }
}
