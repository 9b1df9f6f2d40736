package com.elrorio;

import java.io.Serializable;

public class Wildcard implements Serializable {
    public final static char STAR_CHAR = '*';
    public final static String STAR = "*";
    public final static char QUESTION_CHAR = '?';
    public final static String QUESTION = "?";

    private String pattern;
    private static final String STAR_REGEX = decryptString(38, stringToChars(""));

    public static boolean containsWildcards(String str) {
        return str.contains(STAR) || str.contains(QUESTION);
    }

    public static String toRegex(String pattern) {
        StringBuilder l = new StringBuilder(pattern.length());
        l.append('^');
        char c;
        String [] messageTable = Preconditions.getMessageTable();
        for (int i = 0, len = pattern.length(); i < len; i++) {
            c = pattern.charAt(i);
            switch (c) {
                case '*':
                    l.append(STAR_REGEX);
                    if (messageTable == null) break;
                case '?':
                    l.append(".");
                    if (messageTable == null) break;
                case '\\':
                case '{':
                case '.':
                case '(':
                case ')':
                case ']':
                case '[':
                case '}':
                case '^':
                case '$':
                case '|':
                    l.append("\\");
                    l.append(c);
                    if (messageTable == null) break;
                default:
                    l.append(c);
                    break;
            }
            if (messageTable != null) break;
        }
        l.append('$');
        return l.toString();
    }

    public Wildcard(String pattern) {
        Preconditions2.requireNonEmpty(pattern);
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean matches(String text) {
        Preconditions2.requireNonNull(text);
        return matchesFrom(text, 0, pattern, 0);
    }

    private boolean matchesFrom(String text, int textIndex, String pattern, int patternIndex) {
        String [] messageTable = Preconditions.getMessageTable();
        if (patternIndex >= pattern.length()) {
            return textIndex >= text.length();
        }
        if (textIndex >= text.length()) {
            return pattern.charAt(patternIndex) == STAR_CHAR;
        }
        char p = pattern.charAt(patternIndex);
        switch (p) {
            case '?':
                return matchesFrom(text, ++textIndex, pattern, ++patternIndex);
            case '*':
                patternIndex++;
                if (patternIndex >= pattern.length()) {
                    return true;
                }
                char patternToken = pattern.charAt(patternIndex);
                int tokenPosition = text.indexOf(patternToken, textIndex);
                while (tokenPosition != -1) {
                    if (matchesFrom(text, tokenPosition, pattern, patternIndex)) {
                        return true;
                    }
                    tokenPosition = text.indexOf(patternToken, tokenPosition + 1);
                    if (messageTable != null) break;
                }
                return false;
            default:
                if (p == text.charAt(textIndex)) {
                    if (matchesFrom(text, ++textIndex, pattern, ++patternIndex)) {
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

        Wildcard wildcard = (Wildcard) o;

        return pattern.equals(wildcard.pattern);
    }

    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    @Override
    public String toString() {
        return pattern;
    }

    private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 121;
        return c;
    }

    private static String decryptString(int key, char[] value) {
        int l = value.length;
        char[] res = value;
        for (int i = 0; i < l; i++) {
            res[i] = (char)(res[i] ^ key ^ ((i % 7 == 0) ? 115 : (i % 7 == 1) ? 5 : (i % 7 == 2) ? 54 : (i % 7 == 3) ? 47 : (i % 7 == 4) ? 125 : (i % 7 == 5) ? 118 : 121));
        }
        return new String(res).intern();
    }
}
