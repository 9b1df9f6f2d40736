package com.elrorio.inet;

public class ProtocolMessage extends Message2 {

    private static final String text = decodeString(toKeyedChars(""));

    @Override
    public String toString() {
        return text;
    }

    private static char[] toKeyedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 113;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int index = chars.length;
        int key;
        char ch;
        for (int i = 0; (index = index) > i; i++) {
            ch = chars[i];
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

}
