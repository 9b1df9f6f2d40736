package com.elrorio.util;

import java.io.Serializable;

/**
 * An object that represents a wildcard pattern.
 */
public class WildcardPattern implements Serializable {
    public static final char ANY_CHARS = '*';
    public static final String ANY_CHARS_STRING = "*";
    public static final char ONE_CHAR = '?';
    public static final String ONE_CHAR_STRING = "?";

    private static final String ANY_REGEX = decrypt("", 21);

    /**
     * Returns whether a specified string contains any of the wildcard characters.
     * @param str the string
     * @return {@code true} if the string contains any of the wildcard characters; {@code false} otherwise
     */
    public static boolean hasWildcards(String str) {
        return str.contains(ANY_CHARS_STRING) || str.contains(ONE_CHAR_STRING);
    }

    /**
     * Converts a wildcard pattern into a regular expression.
     * @param pattern the wildcard pattern to convert
     * @return the equivalent regular expression
     */
    public static String toRegex(String pattern) {
        StringBuilder regex = new StringBuilder(pattern.length());
        regex.append('^');
        for (int i = 0, len = pattern.length(); i < len; i++) {
            char c = pattern.charAt(i);
            switch (c) {
                case ONE_CHAR:
                    regex.append(".");
                    break;
                case ANY_CHARS:
                    regex.append(ANY_REGEX);
                    break;
                case '.':
                case '(':
                case ')':
                case '[':
                case ']':
                case '|':
                case '{':
                case '}':
                case '^':
                case '$':
                case '\\':
                    regex.append("\\").append(c);
                    break;
                default:
                    regex.append(c);
            }
        }
        regex.append('$');
        return regex.toString();
    }

    private String pattern;

    /**
     * Creates a wildcard pattern instance.
     * @param pattern the wildcard pattern
     */
    public WildcardPattern(String pattern) {
        Assertions.checkNotEmpty(pattern);
        this.pattern = pattern;
    }

    /**
     * @return the wildcard pattern
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Returns whether the given text matches the wildcard pattern.
     * @param str the text to check
     * @return {@code true} if the text matches the wildcard pattern; {@code false} otherwise
     */
    public boolean matches(String str) {
        Assertions.checkNotNull(str);
        return matchFrom(str, 0, pattern, 0);
    }

    private boolean matchFrom(String str, int strPos, String pattern, int patternPos) {
        if (patternPos >= pattern.length()) {
            return strPos >= str.length();
        }
        if (strPos >= str.length()) {
            return pattern.charAt(patternPos) == ANY_CHARS;
        }
        char c = pattern.charAt(patternPos);
        switch (c) {
            case ANY_CHARS:
                patternPos++;
                if (patternPos >= pattern.length()) {
                    return true;
                }
                char next = pattern.charAt(patternPos);
                int pos = str.indexOf(next, strPos);
                while (pos != -1) {
                    if (matchFrom(str, pos, pattern, patternPos)) {
                        return true;
                    }
                    pos = str.indexOf(next, pos + 1);
                }
                return false;
            case ONE_CHAR:
                strPos++;
                patternPos++;
                return matchFrom(str, strPos, pattern, patternPos);
            default:
                if (c == str.charAt(strPos)) {
                    strPos++;
                    patternPos++;
                    if (matchFrom(str, strPos, pattern, patternPos)) {
                        return true;
                    }
                }
                return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WildcardPattern that = (WildcardPattern) o;
        return pattern.equals(that.pattern);
    }

    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    @Override
    public String toString() {
        return pattern;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decrypt(String encoded, int key) {
        int[] masks = {84, 115, 49, 87, 76, 53, 37};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
