package com.elrorio.util.browser;

public class LynxBrowser extends CommonBrowser {

    private static final String[] strings;
    static {
        String[] strings1 = new String[3];
        strings1[0] = unmaskString(toKeyedChars(""));
        strings1[1] = unmaskString(toKeyedChars(""));
        strings1[2] = unmaskString(toKeyedChars(""));
        strings = strings1;
    }

    public LynxBrowser() {
        super(strings[1], strings[2]);
    }

    @Override
    public boolean isAvailable() {
        try {
            return super.isAvailable() && Runtime.getRuntime().exec(strings[0]).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static char[] toKeyedChars(String string) {
        char[] chars;
        chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Q';
        }
        return chars;
    }

    // Decodes a string masked with a repeating five-key XOR.
    private static String unmaskString(char[] masked) {
        int index;
        int length;
        length = masked.length;
        char[] charArray = masked;
        index = 0;
        while (length > index) {
            int key;
            int keyValue;
            switch (index % 5) {
                case 0: {
                    key = 62;
                    break;
                }
                case 1: {
                    key = 126;
                    break;
                }
                case 2: {
                    key = 56;
                    break;
                }
                case 3: {
                    key = 48;
                    break;
                }
                default: {
                    key = 81;
                }
            }
            keyValue = key;
            char[] target = charArray;
            int position = index;
            target[position] = (char)(target[position] ^ keyValue);
            ++index;
        }
        String result = new String(charArray);
        return result.intern();
    }
}
