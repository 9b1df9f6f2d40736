package com.elrorio.inet.mime;

public class MimeConstants {

    public static final byte CR = 0x0D;

    public static final byte LF = 0x0A;

    public static final byte TAB = 0x09;

    public static final byte SPACE = 0x20;

    public static final byte COLON = 0x3A;

    public static final byte SEMI_COLON = 0x3B;

    public static final byte EQUALS = 0x3D;

    public static final byte QUESTION_MARK = 0x3f;

    public final static String CRLF;

    // Decodes the encoded line separator.
    static {
        int[] masks = {84, 15, 68, 123, 85, 4, 22};
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] ^= 120 ^ masks[i % 7];
            i++;
        } while (i < chars.length);
        CRLF = new String(chars).intern();
    }

    private MimeConstants() {
    }
}
