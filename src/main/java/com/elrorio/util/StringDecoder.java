package com.elrorio.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Maps the characters of strings through a fixed lookup table.
 */
public class StringDecoder {
    public static final String ALPHABET;
    private static final String[] TABLE;

    static {
        String[] items = new String[3];
        int position = 0;
        String source = "";
        int sourceLength = source.length();
        // each entry is preceded by a character holding its length
        char length = 'a';
        int index = -1;
        while (true) {
            index++;
            items[position++] = reveal(source.substring(index, index + length));
            index += length;
            if (index >= sourceLength) {
                break;
            } // ends if
            length = source.charAt(index);
        } // ends while
        TABLE = items;
        ALPHABET = TABLE[0];
    }

    // Restores a literal stored in masked form.
    private static String reveal(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (67 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Decode the parameter
     * @param s String object to decode
     * @return corresponding string
     */
    public static String decode(String s) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < s.length(); ++index) {
            char ch = s.charAt(index);
            int position = TABLE[2].indexOf(ch);
            try {
                if (position < 0) {
                    throw new IllegalArgumentException(String.format(TABLE[1], ch, index));
                } // ends if ...
            } catch (IllegalArgumentException iae) {
                throw unwrap(iae);
            } // ends exception

            builder.append(TABLE[0].charAt(position));
        } // ..ends each character in the string
        return builder.toString();
    }

    /**
     * Decode each of the supplied values
     * @param values The values to decode
     * @return a new array holding the decoded values
     */
    public static String[] decodeAll(String... values) {
        String[] strings = new String[values.length];
        for (int index = 0; (index < values.length); ++index) {
            try {
                strings[index] = decode(values[index]);
            } catch (IllegalArgumentException iae) {
                throw unwrap(iae);
            } // ends catch
        } // ..ends each value in the array
        return strings;
    }

    /**
     * Remove leading and trailing whitespace from <code>s</code> and condense inner whitespace
     * @param s String object or {@code null}
     * @return the normalized string
     */
    public static String normalize(String s) {
        return StringUtils.normalizeSpace(s);
    }

    /**
     * Returns the argument unchanged
     * @param o the string to return
     * @return the argument
     */
    public static String passThrough(String o) {
        return o;
    }

    private StringDecoder() {
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException iae) {
        return iae;
    }

}
