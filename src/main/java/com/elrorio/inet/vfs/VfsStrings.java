package com.elrorio.inet.vfs;

public class VfsStrings {

    public static final String ROOT = decryptString(
            stringToChars(""));
    public static final String EMPTY_PATH = decryptString(
            stringToChars(""));
    public static final String SEPARATOR_NAME = decryptString(
            stringToChars(""));

    protected VfsStrings() {
    }

    private static char[] stringToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 13;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
