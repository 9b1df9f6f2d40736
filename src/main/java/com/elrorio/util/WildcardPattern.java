package com.elrorio.util;

import java.io.Serializable;

/**
 * A wildcard pattern supporting <code>*</code> and <code>?</code>.
 */
public class WildcardPattern implements Serializable {
    public static final String SINGLE_STRING = "?";
    public static final String MULTI_STRING = "*";
    public static final char SINGLE_CHAR = '?';
    public static final char MULTI_CHAR = '*';
    private final String pattern;
    private static final String MULTI_REGEX;

    static {
        MULTI_REGEX = reveal("");
    }

    // Restores a literal stored in masked form.
    private static String reveal(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (72 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Identifies whether a pattern contains any wildcard characters.
     * @param pattern the pattern to check
     * @return true if the pattern contains any wildcard characters; otherwise, false
     */
    public static boolean containsWildcard(String pattern) {
        return pattern.contains(MULTI_STRING) || pattern.contains(SINGLE_STRING);
    }

    /**
     * Converts a wildcard pattern to a regular expression.
     * @param pattern the pattern to be converted
     * @return a regular expression matching the supplied wildcard pattern
     */
    public static String toRegex(String pattern) {
        StringBuilder builder = new StringBuilder(pattern.length());
        builder.append('^');
        int index = 0;
        for (int length = pattern.length(); index < length; index++) {
            char current = pattern.charAt(index);
            switch (current) {
                case '\\':
                case '{':
                case '}':
                case '$':
                case '(':
                case ')':
                case '[':
                case ']':
                case '^':
                case '.':
                case '|': {
                    builder.append("\\").append(current);
                    break;
                }
                case '?': {
                    builder.append(".");
                    break;
                }
                case '*': {
                    builder.append(MULTI_REGEX);
                    break;
                }
                default: {
                    builder.append(current);
                    break;
                }
            } // ends switch
        } // ends for
        builder.append('$');
        return builder.toString();
    }

    /**
     * Constructs a new WildcardPattern.
     * @param pattern the pattern
     */
    public WildcardPattern(String pattern) {
        Parameters.assertNotNull(pattern);
        this.pattern = pattern;
    }

    /**
     * Identifies the pattern supplied during construction.
     *
     * @return this class's pattern
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Tests the whether the supplied string matches this wildcard's pattern.
     * @param target the string to test
     * @return true if this wildcard matches the supplied string; otherwise, false
     */
    public boolean matches(String target) {
        return matchAt(target, 0, pattern, 0);
    }

    private boolean matchAt(String target, int startIndex, String pattern, int patIndex) {
        // recursive matcher for any combination of interspersed (*) and (?) wildcards;
        // its cost grows when many wildcards are combined
        if (patIndex >= pattern.length()) {
            // end of pattern... if the target is at the end then
            // it's a match, if not it isn't
            return startIndex >= target.length();
        } else if (startIndex >= target.length()) {
            // the target is at the end however the pattern isn't;
            // only a MULTI_CHAR at this point still matches
            if (pattern.charAt(patIndex) == MULTI_CHAR) {
                return true; // it's a match
            }
            // otherwise it isn't...
            return false;
        }
        // check for the two types of wildcard patterns
        switch (pattern.charAt(patIndex)) {
            case MULTI_CHAR: {
                patIndex++;
                if (patIndex >= pattern.length()) {
                    // multichar is at end of pattern, so it's a match
                    return true;
                } // ends if
                // the pattern character following the MULTI_CHAR
                char rc = pattern.charAt(patIndex);
                // try every position in the target where that character occurs
                int target_last_index = target.indexOf(rc, startIndex);
                while (target_last_index != -1) {
                    if (matchAt(target, target_last_index, pattern, patIndex)) {
                        return true;
                    } // ends if
                    startIndex = target_last_index + 1;
                    target_last_index = target.indexOf(rc, startIndex); // try again if needed
                } // ends while
                break;
            }
            case SINGLE_CHAR: {
                // single char consumes one and only one char in the sequence
                return matchAt(target, startIndex + 1, pattern, patIndex + 1);
            } default: {
                if (pattern.charAt(patIndex) == target.charAt(startIndex)) {
                    return matchAt(target, startIndex + 1, pattern, patIndex + 1);
                } // ends if
                break;
            } // ends statements
        } // ends switch cases
        return false;
    }

    /**
     * Determines whether this WildcardPattern equals the one supplied.
     * <p>
     * Two WildcardPatterns are deemed as equal if their wildcard patterns are equal.
     * </p>
     *
     * @param o the object to test for equality
     * @return true if the objects are equal; otherwise, false
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } // ends if
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        } // ends if
        WildcardPattern that = (WildcardPattern) o;
        return pattern.equals(that.pattern);
    }

    /**
     * Returns a hashcode for this object. Delegates to the object's wild card pattern field.
     *
     * @return the object hashcode
     */
    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    /**
     * Returns a printable representation of this object. Delegates to the object's wild card pattern field.
     *
     * @return a printable representation of this object
     */
    @Override
    public String toString() {
        return pattern;
    }
}
