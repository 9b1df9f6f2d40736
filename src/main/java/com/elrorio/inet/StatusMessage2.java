package com.elrorio.inet;

public class StatusMessage2 extends Message2 {
    private static final String TEXT = decodeString(decodeChars(""));

    @Override
    public String toString() {
        return TEXT;
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '4');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch = chars[i];
            char key;
            switch (i % 5) {
                case 0:  key = 'u'; break;
                case 1:  key = 'v'; break;
                case 2:  key = 'b'; break;
                case 3:  key = '('; break;
                default: key = '4';
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
