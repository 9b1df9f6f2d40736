package com.elrorio;

public class TextValue {

    private String text;

    private static final String PREFIX = decode(prepare(""));

    public TextValue(String path) {
        text = FileEntryUtils.normalizeSlashes(path);
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return PREFIX + text;
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
