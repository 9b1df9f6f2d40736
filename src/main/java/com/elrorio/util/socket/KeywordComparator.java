/*
 * Orders strings by which fixed substrings they contain. keywords and marker are decoded at class
 * load. compare first checks which string contains the marker and places that one last. It then
 * walks keywords in array order, and the first keyword found in exactly one of the two strings
 * decides: the string containing it comes first. Strings that tie on every check compare equal.
 */
package com.elrorio.util.socket;

import java.util.Comparator;

public class KeywordComparator implements Comparator<String> {

    private static final String[] keywords;

    private static final String marker;

    static {
        keywords = new String[]{
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars(""))
        };

        marker = xorToString(xorChars(""));
    }

    @Override
    public int compare(String o1, String o2) {
        for (String keyword : keywords) {
            // entries containing the marker sort last
            int result = compareKeyword(o1, o2, marker);
            // Example: if only o1 contains the marker, compareKeyword returns -1, which is negated
            // to 1, so o1 sorts after o2. The marker check gives the same result on every pass, so
            // only its first evaluation can decide.
            if (result != 0) return -result;
            result = compareKeyword(o1, o2, keyword);
            if (result != 0) return result;
        }

        return 0;
    }

    /**
     * Returns -1 when only s1 contains the keyword, 1 when only s2 does, and 0 when both or
     * neither do.
     */
    private int compareKeyword(String s1, String s2, String keyword) {
        boolean s1Contains = s1.contains(keyword);
        boolean s2Contains = s2.contains(keyword);
        if (s1Contains && !s2Contains) return -1;
        if (!s1Contains && s2Contains) return 1;
        return 0;
    }

    /**
     * A source shorter than two characters gets an extra XOR with 0x2f on its first character
     * before xorToString applies the cycling keys.
     */
    private static char[] xorChars(String source) {
        char[] chars = source.toCharArray();
        int index = 0;
        if (chars.length < 2) {
            chars[index] ^= 0x2f;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five characters chosen by its index modulo 5, then
     * interns the resulting string.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            chars[i] ^= i % 5 == 0 ? 'Q' : i % 5 == 1 ? ',' : i % 5 == 2 ? 'W' : i % 5 == 3 ? 'I' : '/';
        }

        return new String(chars).intern();
    }
}
