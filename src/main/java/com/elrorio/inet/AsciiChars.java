package com.elrorio.inet;

/**
 * ASCII character codes
 *
 */
public class AsciiChars {
    public static final String defaultValue = decodeString(63, decodeKey(""));

    /**
     * CR (Carriage Return)
     */
    public static final byte CR = 0x0D;

    /**
     * LF (Line Feed)
     */
    public static final byte LF = 0x0A;

    /**
     * TAB
     */
    public static final byte TAB = 0x09;

    /**
     * Space
     */
    public static final byte SPACE = 0x20;

    /**
     * Colon :
     */
    public static final byte COLON = 0x3A;

    /**
     * Semicolon ;
     */
    public static final byte SEMICOLON = 0x3B;

    /**
     * Equals =
     */
    public static final byte EQUALS = 0x3D;

    /**
     * Question Mark ?
     */
    public static final byte QUESTION_MARK = 0x3F;

    private AsciiChars() {
    }

    private static char[] decodeKey(String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 14);
        }
        return array;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char) (chars[index] ^ (key ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 14 : 32 : 51 : 15 : 52 : 94 : 1)));
            index++;
        }
        return new String(chars).intern();
    }
}
