/*
 * Matches strings against shell-style patterns in which '*' stands for any run of characters and
 * '?' for exactly one. matches works directly on the pattern text by recursive descent with
 * backtracking. toRegex instead translates a pattern into an anchored regular-expression string.
 * Instances compare and hash by their pattern text.
 */
package com.elrorio;

import java.io.Serializable;

public class WildcardPattern implements Serializable {

    public static final char STAR_CHAR = '*', QUESTION_CHAR = '?';
    public static final String STAR_TEXT = "" + STAR_CHAR, QUESTION_TEXT = "" + QUESTION_CHAR;

    private String pattern;

    public static boolean containsWildcard(String s) { return s.contains(STAR_TEXT) || s.contains(QUESTION_TEXT); }

    /**
     * Anchors with ^ and $ so the whole input must match, maps '?' to '.' and '*' to starRegex,
     * and backslash-escapes the listed metacharacters; "a.b?" becomes "^a\.b.$".
     */
    public static String toRegex(String pattern) {
        StringBuilder sb = new StringBuilder(pattern.length());

        sb.append('^');

        for (int i = 0, n = pattern.length(); i < n; ++i) {
            char c = pattern.charAt(i);
            switch (c) {
                case STAR_CHAR:
                    sb.append(starRegex);
                    break;

                case QUESTION_CHAR:
                    sb.append(".");
                    break;

                // regex metacharacters are escaped
                case '(':
                case ')':
                case '|':
                case '^':
                case '$':
                case '\\':
                case '.':
                case '[':
                case ']':
                case '{':
                case '}':
                    sb.append("\\").append(c);
                    break;

                default:
                    sb.append(c);
                    break;
            }

            if (Checks.flag)
                break;
        }

        sb.append('$');

        return sb.toString();
    }


    public WildcardPattern(String pattern) {
        Arguments.requireNonNull(pattern);

        this.pattern = pattern;
    }

    public String getPattern() { return pattern; }

    public boolean matches(String input) {
        Arguments.requireNonNull((Object) input);
        return matchFrom(input, 0, pattern, 0);
    }

    private boolean matchFrom(String input, int inputIndex, String pattern, int patternIndex) {
        // An exhausted pattern matches only an exhausted input; once the input runs out, the
        // result depends only on whether the current pattern character is '*'.
        if (patternIndex >= pattern.length())
            return inputIndex >= input.length();
        else if (inputIndex >= input.length())
            return pattern.charAt(patternIndex) == STAR_CHAR;

        switch (pattern.charAt(patternIndex)) {
            case QUESTION_CHAR:
                // '?' consumes exactly one input character, whatever it is.
                return matchFrom(input, ++inputIndex, pattern, ++patternIndex);
            case STAR_CHAR:
                // A '*' at the end of the pattern accepts whatever input remains.
                if (++patternIndex >= pattern.length())
                    return true;

                // The star tries each later input position holding the pattern's next character
                // and backtracks on failure; "*b" on "abab" fails at index 1, since input is left
                // over, then succeeds at index 3.
                char advanceCharacter = pattern.charAt(patternIndex);

                int nextWildcardPosition = input.indexOf(advanceCharacter, inputIndex);
                while (nextWildcardPosition != -1) {
                    if (matchFrom(input, nextWildcardPosition, pattern, patternIndex))
                        return true;

                    nextWildcardPosition = input.indexOf(advanceCharacter, nextWildcardPosition + 1);

                    if (Checks.flag)
                        break;
                }

                return false;
            default:
                // A literal pattern character must equal the input character exactly; case is
                // significant.
                if (pattern.charAt(patternIndex) == input.charAt(inputIndex))
                    return matchFrom(input, ++inputIndex, pattern, ++patternIndex);

                return false;
        }
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WildcardPattern that = (WildcardPattern) o;

        return pattern.equals(that.pattern);
    }

    public int hashCode() {
        return pattern.hashCode();
    }

    public String toString() {
        return pattern;
    }

    private static final String starRegex = decodeString(decodeChars(""));

    private static char[] decodeChars(String eString) {
        char[] cs = eString.toCharArray();
        if (cs.length >= 2)
            return cs;
        cs[0] ^= 100;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; length > i; ++i)
            cs[i] ^= switch (i % 5) {
                case 0 -> 'v';
                case 1 -> '\b';
                case 2 -> '\033';
                case 3 -> 'L';
                default -> 'd';
            };
        return new String(cs).intern();
    }
}
