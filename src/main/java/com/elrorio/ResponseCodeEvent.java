package com.elrorio;

public class ResponseCodeEvent {
    private int code;
    private static final String prefix = decode(73, toChars(""));

    public ResponseCodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return prefix + this.code;
    }

    // Turns an encoded constant into chars, flipping a lone character first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // Decodes an encoded string constant with a rotating XOR mask.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
