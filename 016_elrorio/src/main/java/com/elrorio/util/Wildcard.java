/*
 * A glob-style pattern in which '*' and '?' are special. matches walks the pattern directly by
 * recursion, while toRegularExpression converts a pattern string into regex text; neither path
 * uses the other. Instances compare, hash and print by their pattern text.
 */
package com.elrorio.util;

import java.io.Serializable;

public class Wildcard implements Serializable {

    public static final char ASTERISK_CHAR = '*';
    public static final String ASTERISK = String.valueOf(ASTERISK_CHAR);
    public static final char QUESTION_CHAR = '?';
    public static final String QUESTION = String.valueOf(QUESTION_CHAR);

    /**
     * The regex text that toRegularExpression writes for each '*'.
     */
    private static final String asteriskRegex;

    static {
        asteriskRegex = decodeString(charsOf(""));
    }

    /**
     * Calling it on null throws NullPointerException.
     */
    public static boolean isWildcard(String s) {
        return s.indexOf(ASTERISK) > -1 || s.indexOf(QUESTION) > -1;
    }

    /**
     * Anchors the result with '^' and '$', writes '.' for '?', and escapes the listed
     * metacharacters with a backslash: "a.b?" becomes "^a\.b.$".
     */
    public static String toRegularExpression(String wildcard) {
        StringBuffer stringbuffer = new StringBuffer(wildcard.length());
        stringbuffer.append('^');
        int i = wildcard.length();
        for (int j = 0; j < i; j++) {
            char c = wildcard.charAt(j);
            switch (c) {
            case 42: // '*'
                stringbuffer.append(asteriskRegex);
                break;

            case 63: // '?'
                stringbuffer.append('.');
                break;

            case 36: // '$'
            case 40: // '('
            case 41: // ')'
            case 46: // '.'
            case 91: // '['
            case 93: // ']'
            case 94: // '^'
            case 123: // '{'
            case 124: // '|'
            case 125: // '}'
            case 92: // '\\'
                stringbuffer.append("\\");
                stringbuffer.append(c);
                break;

            default:
                stringbuffer.append(c);
                break;
            }
        }

        stringbuffer.append('$');
        return stringbuffer.toString();
    }

    private String wildcard;

    public Wildcard(String wildcard) {
        Assert.isValidString(wildcard);

        this.wildcard = wildcard;
    }

    public String getWildcard() {
        return wildcard;
    }

    public boolean matches(String s) {
        Assert.notNull(s);
        return matches(s, 0, wildcard, 0);
    }

    /**
     * i indexes the candidate string and j the pattern; each call decides whether s from i matches
     * w from j.
     */
    private boolean matches(String s, int i, String w, int j) {
        if (j >= w.length())
            return i >= s.length();
        // Once the string is used up, the result is true only when the next pattern character is
        // '*'.
        if (i >= s.length()) {
            if (w.charAt(j) == ASTERISK_CHAR)
                return true;
            else
                return false;
        }

        switch (w.charAt(j)) {
        case ASTERISK_CHAR:
            ++j;
            if (j >= w.length())
                return true;
            char c = w.charAt(j);
            // Tries each position at or after i where the pattern character after '*' occurs. For
            // "a*c" against "abcbc", k = 2 fails because "bc" is left over; k = 4 succeeds.
            for (int k = s.indexOf(c, i); k != -1; k = s.indexOf(c, k + 1)) {
                if (matches(s, k, w, j))
                    return true;
            }
            return false;

        // Consumes exactly one character; the string is known to be non-empty at i here.
        case QUESTION_CHAR:
            ++i;
            ++j;
            return matches(s, i, w, j);
        }

        // Literal characters must match exactly, including case.
        if (w.charAt(j) == s.charAt(i)) {
            ++i;
            ++j;
            if (matches(s, i, w, j))
                return true;
        }

        return false;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Wildcard wildcardObj = (Wildcard) o;
        return wildcard.equals(wildcardObj.wildcard);
    }

    public int hashCode() {
        return wildcard.hashCode();
    }

    public String toString() {
        return wildcard;
    }

    private static char[] charsOf(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x34;
        return chars;
    }

    private static String decodeString(char[] src) {
        int i = 0;
        for (int j = src.length; j > i; i++) {
            switch (i % 5) {
            case 0:
                src[i] ^= 0x40;
                break;
            case 1:
                src[i] ^= 0x64;
                break;
            case 2:
                src[i] ^= 8;
                break;
            case 3:
                src[i] ^= 0x24;
                break;
            case 4:
            default:
                src[i] ^= 0x34;
                break;
            }
        }
        return new String(src).intern();
    }

}
