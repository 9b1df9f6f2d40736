package com.elrorio.inet.mime;

/**
 * Generic holder of MIME constants.
 */
public class MimeConstants {

    public static final String CRLF;
    public static final byte CR = (byte) '\r';
    public static final byte LF = (byte) '\n';
    public static final byte TAB = (byte) '\t';

    public static final byte SPACE = (byte) ' ';
    public static final byte COLON = (byte) ':';
    public static final byte SEMI_COLON = (byte) ';';
    public static final byte EQUALS = (byte) '=';
    public static final byte QUESTION_MARK = (byte) '?';

    static {
        char[] array = "".toCharArray();
        int index = 0;
        do {
            array[index] = (char) (array[index] ^ (23 ^ (index % 7 == 0 ? 74 : (index % 7 == 1 ? 47 : (index % 7 == 2 ? 5 : (index % 7 == 3 ? 71 : (index % 7 == 4 ? 81 : (index % 7 == 5 ? 36 : 47))))))));
            index++;
        } while (index < array.length);
        CRLF = new String(array).intern();
    }

    private MimeConstants() {
    }

}
