/*
 * Static helpers that escape user input before it is placed into an LDAP distinguished name or
 * search filter, and that close JNDI resources while swallowing any failure; the class cannot be
 * instantiated.
 */
package com.elrorio.inet.mft.authentication;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public final class LDAPTools {

    /**
     * Backslash-escapes the RFC 2253 special characters, plus a leading space or '#' and a
     * trailing space, e.g. " a,b " becomes "\ a\,b\ "; an empty string returns empty.
     */
    public static String escapeDN(String dn) {
        StringBuffer sb = new StringBuffer();
        if ((dn.length() > 0) && ((dn.charAt(0) == ' ') || (dn.charAt(0) == '#'))) {
            sb.append('\\');
        }
        for (int i = 0; i < dn.length(); i++) {
            char curChar = dn.charAt(i);
            switch (curChar) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case ',':
                    sb.append("\\,");
                    break;
                case '+':
                    sb.append("\\+");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '<':
                    sb.append("\\<");
                    break;
                case '>':
                    sb.append("\\>");
                    break;
                case ';':
                    sb.append("\\;");
                    break;
                default:
                    sb.append(curChar);
            }
        }
        // Inserts before the last character, which is the unescaped trailing space; a single space
        // is handled by the leading check alone.
        if ((dn.length() > 1) && (dn.charAt(dn.length() - 1) == ' ')) {
            sb.insert(sb.length() - 1, '\\');
        }
        return sb.toString();
    }

    /**
     * Replaces each filter special character with a backslash and its two hex digits as in RFC
     * 4515, e.g. "a*(b)" becomes "a\2a\28b\29". Escaping the backslash itself keeps an input
     * backslash from forming an escape.
     */
    public static String escapeFilter(String filter) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < filter.length(); i++) {
            char curChar = filter.charAt(i);
            switch (curChar) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\000':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(curChar);
            }
        }
        return sb.toString();
    }

    /**
     * Null-tolerant and swallows every Throwable, so a call in a finally block never replaces the
     * exception already in flight.
     */
    public static void close(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.close();
        } catch (Throwable e) {
        }
    }

    public static void close(NamingEnumeration enumeration) {
        if (enumeration == null) {
            return;
        }
        try {
            enumeration.close();
        } catch (Throwable e) {
        }
    }

    private LDAPTools() {
    }
}
