package com.elrorio.util;

import java.io.Serializable;

/**
 *
 * Wildcard string support.
 */
public final class Wildcard implements Serializable
{

    /**
     * Asterisk wildcard character.
     */
    public static final char ASTERISK_CHAR = '*';

    /**
     * Asterisk wildcard string.
     */
    public static final String ASTERISK = "*";

    /**
     * Question mark wildcard character.
     */
    public static final char QUESTION_CHAR = '?';

    /**
     * Question mark wildcard string.
     */
    public static final String QUESTION = "?";

    private String wildcard;

    /**
     * Creates a new wildcard object.
     *
     * @param wildcard <tt>ASTERISK</tt> multiple character wildcard and/or <tt>QUESTION</tt> single
     *                 character wildcard.
     */
    public Wildcard(String wildcard)
    {
        Assert.validString(wildcard);

        this.wildcard = wildcard;
    }

    /**
     * Gets wildcard string.
     *
     * @return Wildcard string.
     */
    public String getWildcard()
    {
        return wildcard;
    }

    /**
     * Does provided string match wildcard.
     *
     * @param str String to compare with wildcard pattern.
     * @return <tt>true</tt> if string matches the wildcard, <tt>false</tt> otherwise.
     */
    public boolean matches(String str)
    {
        Assert.notNull(str);

        return matches(str, 0, wildcard, 0);
    }

    private boolean matches(String str, int strIdx, String wildcard, int wildcardIdx)
    {
        // Pattern used up: match only if the string is used up too.
        if (wildcardIdx >= wildcard.length()) {
            if (strIdx >= str.length()) {
                // string and wildcard have been fully consumed (and matched) ...
                return true;
            }
            else {
                return false;
            }
        }

        if (strIdx >= str.length()) {
            // String used up while pattern remains: only a '*' at this position is accepted.
            if (wildcard.charAt(wildcardIdx) == ASTERISK_CHAR) {
                // wildcard not fully consumed, but string is ... and current wildcard is "*"
                return true;
            }
            else {
                return false;
            }
        }

        char currentWildcard = wildcard.charAt(wildcardIdx);
        switch (currentWildcard) {
            case '*':
                wildcardIdx++;

                // A trailing star absorbs whatever remains.
                if (wildcardIdx >= wildcard.length()) {
                    // star at the end of wildcard always returns true
                    return true;
                }

                char nextWildcard = wildcard.charAt(wildcardIdx);

                // The star jumps to each occurrence of the next pattern char, nearest first, and
                // matches the rest from there; "a*c" against "abcbc" tries index 2, then 4.
                for (int nextMatch = str.indexOf(nextWildcard, strIdx); nextMatch != -1;
                     nextMatch = str.indexOf(nextWildcard, nextMatch + 1)) {

                    if (matches(str, nextMatch, wildcard, wildcardIdx)) {
                        return true;
                    }
                }

                return false;
            case '?':
                // Consumes exactly one character, which exists since the string is not used up
                // here.
                strIdx++;
                wildcardIdx++;

                return matches(str, strIdx, wildcard, wildcardIdx);
            default:
                if (currentWildcard != str.charAt(strIdx)) {
                    return false;
                }
                else {
                    strIdx++;
                    wildcardIdx++;
                    if (matches(str, strIdx, wildcard, wildcardIdx)) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
        }
    }

    /**
     * Equal when the pattern strings are equal, case-sensitive; hashCode agrees.
     */
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        Wildcard that = (Wildcard) o;

        return wildcard.equals(that.wildcard);
    }

    public int hashCode()
    {
        return wildcard.hashCode();
    }

    public String toString()
    {
        return wildcard;
    }
}
