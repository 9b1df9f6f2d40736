package com.elrorio.inet;

public class HttpConstants {

    public static final byte CR = 13;
    public static final byte LF = 10;
    public static final byte TAB = 9;
    public static final byte SPACE = 32;
    public static final byte COLON = 58;
    public static final byte SEMICOLON = 59;
    public static final byte EQUALS = 61;
    public static final byte QUESTION_MARK = 63;

    public static final String TEXT;

    static {
        // Decodes the obfuscated string.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (60 ^ mask));
            index++;
        } while (index < chars.length);
        TEXT = new String(chars).intern();
    }

    private HttpConstants() {
        super();
    }
}
