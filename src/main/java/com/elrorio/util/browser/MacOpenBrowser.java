package com.elrorio.util.browser;

public class MacOpenBrowser extends CommonBrowser {

    private static final String[] strings;

    static {
        String[] values = new String[4];

        values[0] = unmaskString(toKeyedChars(""));
        values[1] = unmaskString(toKeyedChars(""));
        values[2] = unmaskString(toKeyedChars(""));
        values[3] = unmaskString(toKeyedChars(""));
        strings = values;
    }

    public MacOpenBrowser() {
        super(strings[1], strings[0]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[3]).startsWith(strings[2]) && super.isAvailable();
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 50);
        }

        return chars;
    }

    // Decodes a string masked with a repeating five-key XOR.
    private static String unmaskString(char[] chars) {
        char[] masked = chars;
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 50;
            }

            char keyChar = (char) key;

            masked[index] = (char) (masked[index] ^ keyChar);
        }

        String result = new String(masked);

        return result.intern();
    }

}
