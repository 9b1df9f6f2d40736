package com.elrorio;

public class DefaultSettings extends WrappedIOException4 {
    private static final String name = decode(toChars(""));

    public DefaultSettings() {
        super(name);
    }

    // Decoding of the masked string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 10;
                break;
            case 1:
                key = 57;
                break;
            case 2:
                key = 37;
                break;
            case 3:
                key = 27;
                break;
            default:
                key = 50;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
