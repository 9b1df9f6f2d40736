package com.elrorio.inet.mime;

public class MimeConstants {

    public static final String CRLF;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 75;
        boolean check = length > 1;
        while (true) {
            if (!check) {
                int position = index;
                while (true) {
                    char ch = chars[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 71;
                            break;
                        case 1:
                            mask = 10;
                            break;
                        case 2:
                            mask = 62;
                            break;
                        case 3:
                            mask = 23;
                            break;
                        case 4:
                            mask = 10;
                            break;
                        case 5:
                            mask = 30;
                            break;
                        default:
                            mask = 107;
                            break;
                    }
                    chars[position] = (char) (ch ^ (key ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    position = key;
                }
                check = true;
                continue;
            }
            if (length <= index) {
                CRLF = new String(chars).intern();
                break;
            }
            check = false;
        }
    }
    public static final byte CR = 13;
    public static final byte LF = 10;
    public static final byte TAB = 9;
    public static final byte SPACE = 32;
    public static final byte COLON = 58;
    public static final byte SEMI_COLON = 59;
    public static final byte EQUALS = 61;
    public static final byte QUESTION_MARK = 63;

    private MimeConstants() {
    }
}
