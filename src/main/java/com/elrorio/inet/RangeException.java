package com.elrorio.inet;

public class RangeException extends Exception {

    private static final long serialVersionUID = -200427962276303971L;
    private static final String MESSAGE_FORMAT = decode(prepare(""));

    public RangeException(int min, int max) {
        super(String.format(MESSAGE_FORMAT, min, max));
    }

    // Restores an encoded string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
