package com.elrorio.util.browser;

public class WindowsCmdBrowser extends CommonBrowser {

    private static final String[] strings;

    static {
        String[] values = new String[3];

        values[0] = unmaskString(toKeyedChars(""));
        values[1] = unmaskString(toKeyedChars(""));
        values[2] = unmaskString(toKeyedChars(""));
        strings = values;
    }

    public WindowsCmdBrowser() {
        super(" ", strings[2]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[0]).startsWith(strings[1]);
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '>');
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
                    key = 94;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 62;
            }

            char keyChar = (char) key;

            masked[index] = (char) (masked[index] ^ keyChar);
        }

        String result = new String(masked);

        return result.intern();
    }

}
