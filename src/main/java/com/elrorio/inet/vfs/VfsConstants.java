package com.elrorio.inet.vfs;

public class VfsConstants {
    public static final String CONSTANT_A = decodeString(decodeChars(""));
    public static final String CONSTANT_B = decodeString(decodeChars(""));
    public static final String CONSTANT_C = decodeString(decodeChars(""));

    protected VfsConstants() {
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, bufLength = buf.length; i < bufLength; i++) {
            // XOR each char with a key picked by its position
            int mask = 'M';
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = '8';
                    break;
            }
            buf[i] ^= mask;
        }
        return new String(buf).intern();
    }

    private static char[] decodeChars(String seq) {
        char[] chars = seq.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'M';
        }
        return chars;
    }
}
