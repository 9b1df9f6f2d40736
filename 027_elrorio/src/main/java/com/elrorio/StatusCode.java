package com.elrorio;

public class StatusCode {

    private int code;

    private static final String prefix = decodeString(decodeChars(""));

    public StatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return prefix+code;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        char[] buf = chars;
        while (len > i) {
            buf[i] = (char) (buf[i] ^ switch (i % 5) {
                case 0 -> 73;
                case 1 -> 104;
                case 2 -> 114;
                case 3 -> 73;
                default -> 26;
            });
            i++;
        }
        return new String(buf).intern();
    }


}
