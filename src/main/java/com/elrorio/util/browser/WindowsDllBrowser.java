package com.elrorio.util.browser;

public class WindowsDllBrowser extends CommonBrowser {

    private static final String[] strings;

    static {
        String[] values = new String[3];

        values[0] = unmaskString(toKeyedChars(""));
        values[1] = unmaskString(toKeyedChars(""));
        values[2] = unmaskString(toKeyedChars(""));
        strings = values;
    }

    public WindowsDllBrowser() {
        super(" ", strings[2]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[0]).startsWith(strings[1]);
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 21);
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
                    key = 52;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 21;
            }

            char keyChar = (char) key;

            masked[index] = (char) (masked[index] ^ keyChar);
        }

        String result = new String(masked);

        return result.intern();
    }

}
