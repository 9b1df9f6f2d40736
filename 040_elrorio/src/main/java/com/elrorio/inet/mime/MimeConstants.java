package com.elrorio.inet.mime;

public class MimeConstants {

    public static final String CRLF;

    static {
        char[] encrypted = "".toCharArray();

        for (int index = 0; index <= encrypted.length - 1; ++index) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 27;
                    break;
            }
            encrypted[index] = ((char) (encrypted[index] ^ (78 ^ mask)));
        }

        CRLF = new String(encrypted).intern();
    }

    public static final byte CR = 13;

    public static final byte LF = 10;

    public static final byte TAB = 9;

    public static final byte SPACE = 32;

    public static final byte COLON = 58;

    public static final byte SEMI_COLON = 59;

    public static final byte EQUALS = 61;

    public static final byte QUESTION_MARK = 63;

    //This class cannot be instantiated
    private MimeConstants() {
    }
}
