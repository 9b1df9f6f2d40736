package com.elrorio.inet;

public class CharCodes {

    public static final String empty = decodeString(decodeChars(""));
    public static final byte CR = 13;
    public static final byte LF = 10;
    public static final byte TAB = 9;
    public static final byte SPACE = 32;
    public static final byte COLON = 58;
    public static final byte SEMICOLON = 59;
    public static final byte EQUALS = 61;
    public static final byte QUESTION_MARK = 63;

    private CharCodes() {
    }

    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 4);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++)
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 6 :
                            i % 5 == 1 ? 52 :
                                    i % 5 == 2 ? 121 :
                                            i % 5 == 3 ? 28 :
                                                    4
            ));
        return (new String(chars)).intern();
    }
}
