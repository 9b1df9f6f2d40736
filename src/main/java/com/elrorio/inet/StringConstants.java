package com.elrorio.inet;

public class StringConstants {

    public static final String TEXT = decodeString(toKeyChars(""));

    private StringConstants() {
    }

    private static char[] toKeyChars(String chars) {
        char[] keyChars = chars.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (92 ^ keyChars[0]);
        }
        return keyChars;
    }

    // decodes an embedded string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
