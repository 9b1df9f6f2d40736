package com.elrorio.inet.mime;

/**
 * This class provides public constants used by the MIME classes.
 *
 */

public class MimeConstants {

    /** Byte for a carriage return ( CR ). */
    public final static byte        CR              = 0x0D;

    /** Byte for a line feed ( LF ). */
    public final static byte        LF              = 0x0A;

    /** Byte for a Tab. */
    public final static byte        TAB             = 0x09;

    /** Byte for a Space. */
    public final static byte        SPACE           = 0x20;

    /** Byte for a colon. */
    public final static byte        COLON           = 0x3A;

    /** Byte for a semicolon. */
    public final static byte        SEMI_COLON      = 0x3B;

    /** Byte for the equal. */
    public final static byte        EQUALS          = 0x3D;

    /** Byte for the question mark. */
    public final static byte        QUESTION_MARK   = 0x3F;

    public final static String      CRLF;

    // Decodes the value of CRLF
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        int key = 44;
        boolean check = length > 1;
        while (true) {
            if (!check) {
                int xorKey = key;
                int position = index;
                while (true) {
                    char ch = chars[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 98;
                            break;
                        case 1:
                            mask = 35;
                            break;
                        case 2:
                            mask = 4;
                            break;
                        case 3:
                            mask = 5;
                            break;
                        case 4:
                            mask = 46;
                            break;
                        case 5:
                            mask = 22;
                            break;
                        default:
                            mask = 104;
                            break;
                    }
                    chars[position] = (char) (ch ^ (xorKey ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    position = key;
                }
                check = true;
                continue;
            }
            if (end <= index) {
                CRLF = new String(chars).intern();
                break;
            }
            check = false;
        }
    }

    /**
     * Constructor. The constructor is declared
     * private since this is a static class.
     */
    private MimeConstants() {
        // Cannot instantiate
    }
}
